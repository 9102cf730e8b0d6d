/*
 * Hosts a horizontal list of layer entries inflated from a layout and passes taps on them to a
 * LayerClickListener. An entry marked add triggers onAddClick; any other entry flips its selected
 * flag, is redrawn and is reported through onLayerToggled. The layers list is shared with the
 * adapter, so setLayers and addLayer edit it in place before notifying.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.adapter.free.GameFreeLayerAdapter;
import com.tjbaobao.framework.base.BaseItemDecoration;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.ui.base.BaseLinearLayout;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class GameFreeLayerView extends BaseLinearLayout {
    private GameFreeLayerAdapter adapter;
    private List<GameFreeLayerAdapter.LayerInfo2> layers;
    private LayerClickListener listener;
    public GameFreeLayerView(Context context) {
        super(context);
    }

    public GameFreeLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.game_free_layer_layout, this);
        /*
         * 初始化图层适配器。
         */
        layers = new ArrayList<>();
        // The adapter keeps this list instance, so setLayers copies into it instead of assigning a
        // new list.
        adapter = new GameFreeLayerAdapter(layers, R.layout.game_free_layer_item_layout);

        /*
         * 初始化图层列表。
         */
        BaseRecyclerView layerList = findViewById(com.coeurdejeu.dazzly.R.id.recyclerView);
        layerList.toListView(RecyclerView.HORIZONTAL, false);
        layerList.addItemDecoration(BaseItemDecoration.getLineHorizontalDecoration(Tools.dpToPx(8)));
        layerList.setAdapter(adapter);
        layerList.setOverScrollMode(OVER_SCROLL_NEVER);
        adapter.setOnItemClickListener(new LayerClickHandler());
    }

    public void setLayers(List<GameFreeLayerAdapter.LayerInfo2> list) {
        layers.clear();
        layers.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void addLayer(int foregroundColor) {
        // New layers go just before the current last entry, so whatever sits last stays last. With
        // 3 entries the new one lands at index 2 and the old last entry moves to 3. An empty list
        // gives position -1, and nothing is added.
        int position = layers.size() - 1;
        if (position >= 0) {
            layers.add(position, adapter.new LayerInfo2(foregroundColor));
            adapter.notifyItemInserted(position);
        }
    }

    /**
     * 获取图层适配器。
     */
    public GameFreeLayerAdapter getLayerAdapter() {
        return adapter;
    }

    public interface LayerClickListener {
        void onLayerToggled(GameFreeLayerAdapter.LayerInfo2 info);

        void onAddClick();
    }

    public void setOnLayerItemClickListener(LayerClickListener listener) {
        this.listener = listener;
    }

    /**
     * As an inner class it reads the view's listener field at click time, so a listener set after
     * init is still used.
     */
    private class LayerClickHandler implements BaseRecyclerAdapter.OnItemClickListener {
        @Override
        public void onItemClick(Object holderObject, Object itemObject, int pos) {
            handleClick((GameFreeLayerAdapter.Holder) holderObject, (GameFreeLayerAdapter.LayerInfo2) itemObject, pos);
        }

        public void handleClick(GameFreeLayerAdapter.Holder holder, GameFreeLayerAdapter.LayerInfo2 item, int pos) {
            if (item.add) {
                if (listener != null) {
                    listener.onAddClick();
                }
            } else {
                // XOR with true flips the flag, so each tap toggles this layer; other layers are
                // left as they are, so several can be selected at once.
                item.selected ^= true;
                adapter.notifyItemChanged(pos);
                if (listener != null) {
                    listener.onLayerToggled(item);
                }
            }
        }
    }
}
