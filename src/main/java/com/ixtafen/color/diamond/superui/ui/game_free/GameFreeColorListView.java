/*
 * Shows colour entries in a horizontal list and tracks the selection through each entry's isSelect
 * flag. Taps come from the adapter into onItemClick and onItemSelected, which move the selection
 * and tell the listener. setColor moves the selection from code without telling the listener. The
 * items list is the same instance the adapter was built with, so every change edits it in place
 * and then notifies the adapter; with touchEnabled false the list ignores all touches.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.adapter.free.GameFreeColorListAdapter;
import com.ixtafen.color.diamond.superui.listener.OnItemClickListener;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeColorInfo;
import com.tjbaobao.framework.base.BaseItemDecoration;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class GameFreeColorListView extends BaseRecyclerView<GameFreeColorListAdapter.Holder, GameFreeColorInfo> implements BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Declared before adapter so that it is already set when the adapter initializer receives it;
     * setItems must keep this instance rather than assign a new list.
     */
    private List<GameFreeColorInfo> items = new ArrayList<>();
    private OnItemClickListener<GameFreeColorInfo> listener;
    private GameFreeColorListAdapter adapter = new GameFreeColorListAdapter(items, R.layout.game_free_color_list_item_layout);
    public boolean selectable = false;
    public boolean touchEnabled = true;

    @Override
    public void onItemClick(Object holder, Object item, int pos) {
        onItemSelected((GameFreeColorListAdapter.Holder) holder, (GameFreeColorInfo) item, pos);
    }

    public GameFreeColorListView(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0, so setupList runs on either constructor path.
        this(context, attrs, 0);
    }

    public GameFreeColorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupList();
    }

    /**
     * 初始化列表。
     */
    private void setupList() {
        this.toListView(RecyclerView.HORIZONTAL, false);
        this.addItemDecoration(BaseItemDecoration.getLineHorizontalDecoration(Tools.dpToPx(8)));

        this.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void setItems(List<GameFreeColorInfo> list) {
        // The caller's list is copied, so later changes to it are not seen until setItems is
        // called again.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void onItemSelected(GameFreeColorListAdapter.Holder holder, GameFreeColorInfo item, int pos) {
        // A tap on an unselected entry moves the selection and fires onClick; a tap on the entry
        // that is already selected changes nothing and fires onClickDouble instead.
        if (!item.isSelect) {
            // 取消之前选中的项目
            int index = 0;
            // Clears every selected entry, not just the first, and redraws only the rows that
            // change; index follows the adapter position of each entry.
            for (GameFreeColorInfo info : items) {
                if (info.isSelect) {
                    info.isSelect = false;
                    adapter.notifyItemChanged(index);
                }
                index++;
            }
            // 选中当前项目
            item.isSelect = true;
            adapter.notifyItemChanged(pos);
            if (listener != null) {
                listener.onClick(item);
            }
        } else {
            if (listener != null) {
                listener.onClickDouble(item);
            }
        }
    }

    /**
     * Selects each entry whose color equals the argument, deselects all others and redraws only
     * rows whose flag flips; no listener is called. With no match, every entry ends up unselected,
     * and two entries of the same colour are both selected.
     */
    public void setColor(int color) {
        int index = 0;
        for(GameFreeColorInfo info :items){
            if(info.color==color){
                if(!info.isSelect){
                    info.isSelect=true;
                    adapter.notifyItemChanged(index);
                }
            }else{
                if(info.isSelect){
                    info.isSelect=false;
                    adapter.notifyItemChanged(index);
                }
            }
            index++;
        }
    }

    public void setOnItemClickListener(OnItemClickListener<GameFreeColorInfo> listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false stops the event before it reaches the list or its rows, so taps and
        // scrolling both stop.
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled) {
            return false;
        }
        return super.onTouchEvent(e);
    }
}
