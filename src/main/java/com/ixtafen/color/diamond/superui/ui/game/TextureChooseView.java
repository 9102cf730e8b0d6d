/*
 * Horizontal, snapping list of texture groups that slides in and out, keeps one selection across
 * all groups, and ignores touch while hidden. show and hide animate the view and set both its own
 * touch flag and the shared one in TextureChooseItemView. selectItem walks every group's items to
 * select one id, refreshing only the items whose flag changed and scrolling to the group of a
 * newly selected item. The listener and color are handed to the adapter, which owns the group
 * rows.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.adapter.game.TextureChooseAdapter;
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener;
import com.ixtafen.color.diamond.superui.model.list.game.TXGroupInfo;
import com.ixtafen.color.diamond.superui.model.list.game.TXItemInfo;
import com.ixtafen.color.diamond.superui.utils.graphics.CenterSnapHelper;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class TextureChooseView extends BaseRecyclerView<TextureChooseAdapter.Holder, TXGroupInfo> {

    /**
     * Outer margin before the first group and after the last.
     */
    private int edgePadding = Tools.dpToPx(16);
    /**
     * Margin on each side of inner groups, so neighbouring groups sit two of these apart.
     */
    private int itemSpacing = Tools.dpToPx(16);
    private List<TXGroupInfo> groups = new ArrayList<>();
    private TextureChooseAdapter adapter = new TextureChooseAdapter(groups, R.layout.game_texture_group_item_layout);
    /**
     * Guards show and hide so each acts only on a real change.
     */
    public boolean shown = false;
    /**
     * The last id passed to selectItem, kept even when no item matches.
     */
    public int selectedId = 0;
    private boolean touchEnabled = true;

    public TextureChooseView(Context context) {
        this(context, null);
    }

    public TextureChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toListView(RecyclerView.HORIZONTAL, false);
        addItemDecoration(new SpacingDecoration());
        setAdapter(adapter);
        // Pads snap with CenterSnapHelper; other devices attach LinearSnapHelper instead.
        if (Tools.isPad()) {
            new CenterSnapHelper().attachToRecyclerView(this);
        } else {
            new LinearSnapHelper().attachToRecyclerView(this);
        }
    }

    public void setGroups(List<TXGroupInfo> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.notifyDataSetChanged();
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With three groups, position 0 gets edgePadding on the left and itemSpacing on the
            // right, and position 2 the reverse. A single group gets edgePadding on both sides.
            int position = parent.getChildAdapterPosition(view);
            outRect.left = position == 0 ? edgePadding : itemSpacing;
            outRect.right = position == parent.getAdapter().getItemCount() - 1 ? edgePadding : itemSpacing;
        }
    }

    public void show() {
        if (!shown) {
            // Becomes visible before animating so the slide-in can be seen; touch is re-enabled at
            // once.
            setVisibility(View.VISIBLE);
            TextureChooseItemView.touchEnabled = true;
            touchEnabled = true;
            shown = true;
            // Clearing the listener stops a listener left on this view's animator by hide from
            // making the view invisible when the slide-in ends.
            animate().translationY(0f).alpha(1f).setListener(null);
        }
    }

    public void hide() {
        if (shown) {
            // Touch is cut off at the start, so taps during the slide-out are ignored.
            TextureChooseItemView.touchEnabled = false;
            touchEnabled = false;
            shown = false;
            // Slides down by the view's own height while fading out. INVISIBLE keeps the view's
            // layout space, and the other callbacks do nothing.
            animate().translationY(getHeight()).alpha(0f).setListener(new TJAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
    }

    /**
     * Every item whose id matches becomes selected. The list scrolls only when an item newly
     * becomes selected and smooth is true, so reselecting the current id does not move it.
     */
    public void selectItem(int itemId, boolean smooth) {
        selectedId = itemId;
        int groupIndex = 0;
        for (TXGroupInfo group : groups) {
            int itemIndex = 0;
            for (TXItemInfo item : group.items) {
                if (itemId == item.id) {
                    if (!item.isSelect) {
                        item.isSelect = true;
                        adapter.refreshItem(groupIndex, itemIndex);
                        if (smooth) {
                            smoothScrollToPosition(groupIndex);
                        }
                    }
                } else {
                    if (item.isSelect) {
                        item.isSelect = false;
                        adapter.refreshItem(groupIndex, itemIndex);
                    }
                }
                itemIndex++;
            }
            groupIndex++;
        }
    }

    public void setOnItemClickListener(SelectListener l) {
        // The listener is stored on the adapter, not on this view.
        adapter.setOnItemClickListener(l);
    }

    public void setColor(int color) {
        // A full rebind, so every row picks up the new color.
        adapter.setColor(color);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While hidden, events are neither dispatched nor handled.
        return touchEnabled && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touchEnabled && super.onTouchEvent(e);
    }

    /**
     * TextureChooseItemView calls deselect for an item already marked selected and select
     * otherwise.
     */
    public interface SelectListener {
        void onItemSelected(TXItemInfo itemInfo);
        void onItemDeselected(TXItemInfo itemInfo);
    }
}
