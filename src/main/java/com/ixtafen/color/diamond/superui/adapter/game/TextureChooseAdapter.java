/*
 * Shows texture groups as rows, each holding its own nested list view of textures. bindItem gives
 * that nested view the group's items together with the adapter's current click listener and color,
 * so setOnItemClickListener and setColor reach only rows bound after the call. refreshItem reaches
 * into a shown row to redraw a single texture cell. Each row is tagged with its position through
 * onGetItemTag.
 */
package com.ixtafen.color.diamond.superui.adapter.game;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.diamond.superui.model.list.game.TXGroupInfo;
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseItemView;
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseView.SelectListener;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;

import java.util.List;

public class TextureChooseAdapter extends BaseRecyclerAdapter {
    private SelectListener itemClickListener;
    /**
     * Stays -1 until setColor is called, and is passed as-is to each row when it is bound.
     */
    private int color = -1;

    public TextureChooseAdapter(List list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder holder, Object itemInfo, int position) {
        bindItem((Holder) holder, (TXGroupInfo) itemInfo, position);
    }

    @Override
    protected Object onGetItemTag(Object itemInfo, int position) {
        // getItemTag returns the position itself, so the third row gets tag 2; subclasses can
        // override it.
        return getItemTag((TXGroupInfo) itemInfo, position);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    public void bindItem(Holder holder, TXGroupInfo item, int position) {
        holder.recyclerView.setData(item.items);
        holder.recyclerView.setOnItemClickListener(itemClickListener);
        holder.recyclerView.setColor(color);
    }


    public Holder createHolder(View itemView, int viewType) {
        return new Holder(itemView);
    }

    protected Object getItemTag(TXGroupInfo item, int position) {
        return position;
    }

    public void setOnItemClickListener(SelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Updates one cell, itemIndex, inside row position. If findHolder returns null, it does nothing.
     */
    public void refreshItem(int position, int itemIndex) {
        // A row with no holder is redrawn from its data the next time it is bound, because
        // bindItem resets the nested list from item.items.
        Holder holder = (Holder) findHolder(position);
        if (holder != null) {
            holder.recyclerView.getAdapter().notifyItemChanged(itemIndex);
        }
    }

    public class Holder extends BaseRecyclerView.BaseViewHolder {
        @BindView(com.coeurdejeu.dazzly.R.id.recyclerView)
        TextureChooseItemView recyclerView;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View parent) {
            ButterKnife.bind(this, parent);

        }
    }

}
