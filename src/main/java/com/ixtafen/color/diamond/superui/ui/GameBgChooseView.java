/*
 * List of background color swatches for the game screen. setColors rebuilds the shared item list
 * with a white entry first. The adapter draws each entry as a swatch with a border when selected,
 * and taps go through ItemClickHandler, which selects one entry and passes it to the listener.
 * show and hide toggle the shown flag; hide also makes the view gone and plays a slide-and-fade
 * whose end hides the inner list. Taps count only while shown, so show must be called before
 * selection works.
 */
package com.ixtafen.color.diamond.superui.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.diamond.superui.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GameBgChooseView extends LinearLayout {
    /**
     * The adapter gets this same list object, so setColors and selection edit it in place and then
     * call notifyDataSetChanged.
     */
    private List<BgItem> items = new ArrayList<>();
    private BaseRecyclerView<Holder, BgItem> recyclerView;
    private BgAdapter adapter;
    private OnBgSelectListener itemClickListener;
    private AnimationSet animationSet;
    /**
     * Starts false, so the view counts as hidden until show is first called.
     */
    private boolean shown = false;

    public GameBgChooseView(Context context) {
        this(context, null);
    }

    public GameBgChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameBgChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        recyclerView = new BaseRecyclerView<>(context);
        adapter = new BgAdapter(items, R.layout.game_bg_choose_view_item_layout);
        recyclerView.toListView(0, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new ItemClickHandler());
        addView(recyclerView);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setColors(int[] colors) {
        items.clear();
        // The white entry is always first, even when colors is null or empty.
        items.add(new BgItem(true));
        if (colors != null) {
            for (int i = 0, len = colors.length; i < len; i++) {
                int color = colors[i];
                // Zero colors are dropped except at index 0; for colors {0, RED, 0, BLUE} the list
                // becomes white, 0, RED, BLUE.
                if (color != 0 || i == 0) {
                    items.add(new BgItem(color));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClick(OnBgSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Marks every entry whose color equals the argument and clears the rest. Duplicates all show
     * as selected, Color.WHITE also selects the white entry, and an unmatched color leaves none
     * selected.
     */
    public void setSelect(int color) {
        for (BgItem item : items) {
            if (item.color == color) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing while shown is true. Clears what a hide left behind, so the list shows at once
     * and its entries take taps again.
     */
    public void show() {
        if (!shown) {
            shown = true;
            clearAnimation();
            recyclerView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            setClickable(true);
        }
    }

    public void hide() {
        if (shown) {
            shown = false;
            setVisibility(GONE);
            setClickable(false);
            // Cancels a run still in progress from an earlier hide before the same set is reused.
            if (animationSet != null) {
                animationSet.cancel();
            }
            // The set is built on the first hide only, so the slide distance is the height
            // measured then and stays fixed for later hides.
            if (animationSet == null) {
                animationSet = new AnimationSet(true);
                //位移动画
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, getHeight());
                // The slide lasts 350 ms and the fade 300 ms, so the swatches are fully
                // transparent 50 ms before the slide ends.
                translateAnimation.setDuration(350);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setFillAfter(true);
                //透明动画
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setFillAfter(true);

                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setFillAfter(true);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The inner list is hidden as well; show makes it visible again.
                        recyclerView.setVisibility(GONE);
                        invalidate();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            setAnimation(animationSet);
            startAnimation(animationSet);
        }
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * View holder for one swatch; as an inner class it can only be created through a
     * GameBgChooseView instance, as BgAdapter does.
     */
    public class Holder extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.rIv)
        ImageView rIv;
        @BindView(R.id.rIv_line)
        RoundedImageView rIv_line;

        public Holder(View view) {
            super(view);

        }

        @Override
        public void onInitView(View view) {
            // Fills rIv and rIv_line through GameBgChooseView$Holder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }


    /**
     * One swatch; the boolean constructor makes the white entry with Color.WHITE, the int
     * constructor a plain color entry.
     */
    public static class BgItem {
        public int color;
        public boolean isWhite = false;
        public boolean isSelected = false;

        BgItem(int color) {
            this.color = color;
        }

        BgItem(boolean isWhite) {
            this.isWhite = isWhite;
            this.color = Color.WHITE;
        }
    }

    public interface OnBgSelectListener {

        void onSelect(BgItem bgItem);
    }

    private class ItemClickHandler implements BaseRecyclerAdapter.OnItemClickListener<Holder, BgItem> {

        /**
         * Ignores taps while hidden; otherwise clears every selection, selects the tapped entry,
         * redraws, then notifies the listener if one is set.
         */
        public void select(Holder holder, BgItem item, int position) {
            if (!shown) return;
            for (BgItem bgItem : items) {
                bgItem.isSelected = false;
            }
            item.isSelected = true;
            adapter.notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onSelect(item);
            }
        }


        @Override
        public void onItemClick(Holder holder, BgItem item, int i) {
            select(holder, item, i);
        }
    }

    private class BgAdapter extends BaseRecyclerAdapter {
        BgAdapter(List<BgItem> itemList, int itemLayoutId) {
            super(itemList, itemLayoutId);
        }

        /**
         * White entries show the white drawable with a black border when selected; other entries
         * fill the background with their color and use it as the border when selected.
         */
        public void bindItem(Holder holder, BgItem item, int i) {
            if (item.isWhite) {
                if (item.isSelected) {
                    holder.rIv_line.setBorderColor(Color.BLACK);
                } else {
                    holder.rIv_line.setBorderColor(Color.TRANSPARENT);
                }
                holder.rIv.setImageResource(R.drawable.bg_color_white);
            } else {
                if (item.isSelected) {
                    holder.rIv_line.setBorderColor(item.color);
                } else {
                    holder.rIv_line.setBorderColor(Color.TRANSPARENT);
                }
                holder.rIv.setBackgroundColor(item.color);
                // Clears any drawable left on this recycled holder by a white entry bound earlier.
                holder.rIv.setImageBitmap(null);
            }
        }

        public Holder createHolder(View view, int i) {
            return new Holder(view);
        }

        @Override
        public Holder onGetHolder(View view, int i) {
            return createHolder(view, i);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerView.BaseViewHolder baseViewHolder, Object bgItem, int i) {
            // The casts are needed because BgAdapter extends the raw BaseRecyclerAdapter.
            bindItem((Holder) baseViewHolder, (BgItem) bgItem, i);
        }
    }
}
