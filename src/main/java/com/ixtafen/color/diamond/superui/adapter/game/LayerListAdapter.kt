/*
 * Shows one row per layer. Each row has a circular progress indicator and a one-based layer
 * number, and both reflect whether the layer is the chosen one. bindLayer reads the info's
 * isChoose, progress and layerId into the row's CircularProgressView and TextView. The two text
 * colours are parsed once per adapter and reused on every bind.
 */
package com.ixtafen.color.diamond.superui.adapter.game

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.game.LayerListInfo
import com.ixtafen.color.diamond.superui.ui.CircularProgressView
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import java.util.Locale

class LayerListAdapter(list: MutableList<*>?,col:Int) : BaseRecyclerAdapter(list,col) {

    /**
     * Used for layers that are not chosen. The chosen colour below is used when isChoose is true.
     */
    private val textColorNormal = Color.parseColor("#000000")
    private val textColorChosen = Color.parseColor("#856300")

    override fun onGetHolder(view: View?, viewType: Int): BaseViewHolder {
        // The !! throws if the base class hands over a null view.
        return createHolder(view!!,viewType)
    }

    fun createHolder(view: View, viewType: Int):LayerListHolder{
        return LayerListHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, any: Any?, position: Int) {
        bindLayer(holder as LayerListHolder, any as LayerListInfo, position)
    }

    fun bindLayer(holder: LayerListHolder, info: LayerListInfo, position: Int) {
        // The !! makes a layout without progressView or tvNum fail here, at the first bind.
        val progressView = holder.itemView.findViewById<CircularProgressView>(R.id.progressView)!!
        val tvNum = holder.itemView.findViewById<TextView>(R.id.tvNum)!!
        holder.apply {
            progressView.apply {
                setHighlighted(info.isChoose)
                setProgress(info.progress)
            }
            // layerId is zero-based, so layer 0 is shown as "1" and layer 4 as "5".
            tvNum.text = String.format(Locale.getDefault(), "%d", info.layerId + 1)
            // Both branches set a colour so a recycled row never keeps the chosen colour from an
            // earlier layer.
            if (info.isChoose) {
                tvNum.setTextColor(textColorChosen)
            } else {
                tvNum.setTextColor(textColorNormal)
            }
        }
    }

    /**
     * As a nested class rather than an inner one, the holder holds no reference to the adapter.
     */
    class LayerListHolder(view : View?) : BaseViewHolder(view){
        override fun onInitView(itemView: View?) {

        }
    }
}
