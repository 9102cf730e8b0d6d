/*
 * Shows layers as a horizontal list whose items are held in layerInfos, the same list the adapter
 * draws from. Callers first fill it with addLayers, then change progress or the chosen flag by
 * layerId; each change edits the item in place and refreshes only that row. Tapping an item of
 * type 0 flips its chosen flag and reports the new state to the registered listener.
 */
package com.ixtafen.color.diamond.superui.ui.game

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.adapter.game.LayerListAdapter
import com.ixtafen.color.diamond.superui.model.list.game.LayerListInfo
import com.tjbaobao.framework.base.BaseItemDecoration
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools

/**
 * 预览层图列表
 */
class LayerListView : BaseRecyclerView<LayerListAdapter.LayerListHolder, LayerListInfo> {
    /**
     * Shared with the adapter, so every change here must be followed by a notify call, or the rows
     * show stale data.
     */
    private val layerInfos: MutableList<LayerListInfo> = ArrayList()
    private val adapter: LayerListAdapter = LayerListAdapter(layerInfos, R.layout.game_layer_list_item_layout)

    private var layerItemClickListener: OnLayerItemClickListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        toListView(RecyclerView.HORIZONTAL, false)

        // Puts 8dp of space between neighbouring items.
        addItemDecoration(BaseItemDecoration.getLineHorizontalDecoration(Tools.dpToPx(8)))
        setAdapter(adapter)
        adapter.setOnItemClickListener(ItemClickHandler())
    }

    /**
     * Appends without checking for duplicate layerIds, then redraws every row; the setters below
     * only ever reach the first item with a given id.
     */
    fun addLayers(layers: List<LayerListInfo>) {
        layerInfos.addAll(layers)
        adapter.notifyDataSetChanged()
    }

    /**
     * 获取最下层的坐标点，左右居中
     */
    fun getLastItemPointF(): PointF {
        val pointF = PointF()
        // Integer half of the screen width plus 14dp; for a 1080px screen at density 3 this gives
        // 540 + 42 = 582.
        pointF.x = DeviceUtil.getScreenWidth() / 2 + Tools.dpToPx(28) / 2f
        // Half of 56dp minus half the view height, so it goes negative for tall views: height
        // 300px at density 3 gives 84 - 150 = -66.
        pointF.y = Tools.dpToPx(56) / 2f - height / 2f
        return pointF
    }

    /**
     * An unknown layerId changes nothing and triggers no refresh.
     */
    fun setProgress(layerId: Int, progress: Float) {
        for (i in 0 until layerInfos.size) {
            val layerInfo = layerInfos[i]
            if (layerInfo.layerId == layerId) {
                layerInfo.progress = progress
                adapter.notifyItemChanged(i)
                return
            }
        }
    }

    fun setProgress(layerId: Int, progress: Float, isChoose: Boolean) {
        for (i in 0 until layerInfos.size) {
            val layerInfo = layerInfos[i]
            if (layerInfo.layerId == layerId) {
                layerInfo.progress = progress
                layerInfo.isChoose = isChoose
                adapter.notifyItemChanged(i)
                return
            }
        }
    }

    fun setChoose(layerId: Int, isChoose: Boolean) {
        for (i in 0 until layerInfos.size) {
            val layerInfo = layerInfos[i]
            if (layerInfo.layerId == layerId) {
                // Other items keep their own flags, so several layers can be chosen at once.
                layerInfo.isChoose = isChoose
                adapter.notifyItemChanged(i)
                return
            }
        }
    }

    fun setOnLayerItemClickListener(l: OnLayerItemClickListener) {
        this.layerItemClickListener = l
    }

    private inner class ItemClickHandler : BaseRecyclerAdapter.OnItemClickListener<Any, Any> {

        override fun onItemClick(holder: Any, item: Any, position: Int) {
           // The adapter's untyped callback is cast back to the concrete holder and item types.
           handleItemClick(holder as LayerListAdapter.LayerListHolder, item as LayerListInfo, position)
        }

        fun handleItemClick(holder: LayerListAdapter.LayerListHolder, item: LayerListInfo, position: Int) {
            // Items of any other type ignore taps: no toggle and no callback.
            if (item.type == 0) {
                item.isChoose = !item.isChoose
                adapter.notifyItemChanged(position)

                // The toggle and refresh happen even when no listener is set.
                if (layerItemClickListener != null) {
                    layerItemClickListener!!.onLayerItemClick(item.layerId, item.isChoose)
                }
            }
        }

    }

    interface OnLayerItemClickListener {
        fun onLayerItemClick(layerId: Int, isChoose: Boolean)
    }
}
