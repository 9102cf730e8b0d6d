/*
 * Lists layers as numbered cells plus add cells. Each row's item is a LayerInfo2: when add is set
 * the cell shows only the add icon and its frame is unselected; otherwise it shows count as text
 * and takes frame state and text color from selected. The base adapter creates a Holder per row,
 * whose onInitView binds the views and applies the regular typeface, and passes each holder and
 * item through onBindViewHolder to bindLayer.
 */
package com.ixtafen.color.diamond.superui.adapter.free;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.FontManager;

import java.util.List;
import java.util.Locale;

public class GameFreeLayerAdapter extends BaseRecyclerAdapter {

    /**
     * Count text colors: the first for the selected layer, the second for all others.
     */
    private static final int selectedTextColor = Color.parseColor("#8a4300");
    private static final int unselectedTextColor = Color.parseColor("#1A1A1A");

    public GameFreeLayerAdapter(List list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder holder, Object o, int position) {
        bindLayer((Holder) holder, (LayerInfo2) o, position);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        // Defers to the base count, so there is one cell per list entry, add entries included.
        return super.getItemCount();
    }

    public void bindLayer(Holder holder, LayerInfo2 item, int position) {
        if (item.add){
            holder.ivAdd.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's space, so both kinds of cell keep
            // the same layout.
            holder.tvNum.setVisibility(View.INVISIBLE);
            holder.frameLayout.setSelected(false);
        }else {
            holder.ivAdd.setVisibility(View.INVISIBLE);
            holder.tvNum.setVisibility(View.VISIBLE);
            // Formatted with the default locale, so digits follow the device setting; a count of 3
            // shows as "3".
            holder.tvNum.setText(String.format(Locale.getDefault(), "%d", item.count));
            holder.frameLayout.setSelected(item.selected);
            if (item.selected){
                holder.tvNum.setTextColor(selectedTextColor);
            }else {
                holder.tvNum.setTextColor(unselectedTextColor);
            }
        }
    }


    public Holder createHolder(View itemView, int viewType) {
        return new Holder(itemView);
    }

    public class Holder extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.tvNum)
        TextView tvNum;
        @BindView(R.id.ivAdd)
        ImageView ivAdd;
        @BindView(R.id.frameLayout)
        FrameLayout frameLayout;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View parent) {
            ButterKnife.bind(this, parent);
            FontManager.changeFont(tvNum, GameResourceUtil.regularTypeface);
        }
    }

    /**
     * An inner, non-static class, so an instance can only be created through an enclosing adapter.
     * The two count constructors differ only in their default: LayerInfo2(5) is selected,
     * LayerInfo2(5, false) is not.
     */
    public class LayerInfo2{
        public boolean add;
        public int count;
        public boolean selected = false;

        public LayerInfo2(boolean add) {
            this.add = add;
        }

        public LayerInfo2(int count) {
            this.count = count;
            selected = true;
            add = false;
        }

        public LayerInfo2(int count, boolean selected) {
            this.count = count;
            this.selected = selected;
            add = false;
        }

    }

}
