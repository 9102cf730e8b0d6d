/*
 * Shows a row of color swatches from GameFreeColorInfo items. The base adapter asks onGetHolder
 * for a Holder per row, whose onInitView binds its two views with ButterKnife, then calls
 * onBindViewHolder, which casts the holder and item and hands them to bindItem. bindItem paints
 * the swatch in the item's color and, for a selected item only, puts a white rounded background
 * with a 2 dp outline in that same color behind it.
 */
package com.ixtafen.color.diamond.superui.adapter.free;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeColorInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.Tools;

import java.util.List;

public class GameFreeColorListAdapter extends BaseRecyclerAdapter {

    public GameFreeColorListAdapter(List list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder holder, Object o, int position) {
        // Both casts require that every list entry is a GameFreeColorInfo and every holder came
        // from createHolder; anything else throws ClassCastException.
        bindItem((Holder) holder, (GameFreeColorInfo) o, position);
    }

    public void bindItem(Holder holder, GameFreeColorInfo item, int position) {
        if (item.isSelect) {
            holder.llImage.setBackgroundResource(R.drawable.game_color_choose_item_bg);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(Tools.dpToPx(2), item.color);
            gradientDrawable.setCornerRadius(Tools.dpToPx(40));
            gradientDrawable.setColor(Color.WHITE);
            holder.llImage.setBackground(gradientDrawable);
        } else {
            holder.llImage.setBackground(null);
        }
        holder.roundedImageView.setBackgroundColor(item.color);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    public Holder createHolder(View itemView, int viewType) {
        return new Holder(itemView);
    }

    public class Holder extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.iv_image)
        RoundedImageView roundedImageView;
        @BindView(R.id.llImage)
        RelativeLayout llImage;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View parent) {
            ButterKnife.bind(this, parent);
        }
    }
}
