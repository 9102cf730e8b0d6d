/*
 * Horizontal list of texture items that turns a tap into a select or deselect call on a
 * TextureChooseView.SelectListener. setData copies items into the list the adapter holds. setColor
 * stores the current color, and each tapped item is stamped with it before the listener is called.
 * Touch is gated by a static flag that TextureChooseView's show and hide set, so it applies to
 * every instance at once.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.adapter.game.TextureItemAdapter;
import com.ixtafen.color.diamond.superui.model.list.game.TXItemInfo;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TextureChooseItemView extends BaseRecyclerView<TextureItemAdapter.Holder, TXItemInfo> {
    /**
     * Shared by all instances; when false, both touch methods return false without passing the
     * event on.
     */
    public static boolean touchEnabled = true;

    private List<TXItemInfo> items = new ArrayList<>();
    private TextureItemAdapter adapter = new TextureItemAdapter(items,R.layout.game_texture_item_item_layout);
    private TextureChooseView.SelectListener clickListener;
    /**
     * -1 until setColor is first called.
     */
    private int selectedColor = -1;

    public TextureChooseItemView(Context context) {
        this(context,null);
    }

    public TextureChooseItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TextureChooseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toListView(RecyclerView.HORIZONTAL,false);
        setAdapter(adapter);
        // ItemClickHandler is not a SelectListener, so this call binds to the inherited overload,
        // not the one declared below.
        setOnItemClickListener(new ItemClickHandler());
    }

    /**
     * Copies into the adapter's own list instead of replacing it, because the adapter was built
     * with that list.
     */
    public void setData(List<TXItemInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(TextureChooseView.SelectListener l) {
        this.clickListener = l;
    }

    public void setColor(int color) {
        selectedColor = color;
        // The color value is passed to the adapter as its selected index.
        adapter.setSelectedIndex(color);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchEnabled && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touchEnabled && super.onTouchEvent(e);
    }

    private class ItemClickHandler implements BaseRecyclerAdapter.OnItemClickListener<TextureItemAdapter.Holder,TXItemInfo> {
        @Override
        public void onItemClick(TextureItemAdapter.Holder tHolder, TXItemInfo txItemInfo, int position) {
            txItemInfo.color = selectedColor;
            if (clickListener != null) {
                // The item's current isSelect decides the call, so tapping a selected item asks to
                // deselect it; the flag itself is not changed here.
                if (txItemInfo.isSelect) {
                    clickListener.onItemDeselected(txItemInfo);
                } else {
                    clickListener.onItemSelected(txItemInfo);
                }
            }
        }
    }
}
