/*
 * Shows each IndexImageInfo as a card: bindImage hands the whole info to the row's TJCardView and
 * then starts a load of info.imagePath into the card's ivImage through one ImageDownloader shared
 * by all rows. Every row uses the same view type and holder, and the holder caches no views.
 */
package com.ixtafen.color.diamond.superui.adapter

import android.view.View
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.ui.TJCardView
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.Tools

class IndexImageAdapter : BaseRecyclerAdapter {

    /**
     * Fetched once when the adapter is built and reused by every bindImage call.
     */
    private val imageDownloader = ImageDownloader.getInstance();

    constructor(infoList: MutableList<*>?,col:Int)  :super(infoList,col){

    }

    override fun onGetHolder(view: View?, viewType: Int): BaseViewHolder {
        // The base class passes a nullable view; the !! throws NullPointerException if it is ever
        // null.
        return createHolder(view!!, viewType)
    }

    fun createHolder(view: View, viewType: Int): IndexImageHolder {
        Tools.printLog("onGetHolder");
        return IndexImageHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Returning 0 for every position means the RecyclerView can reuse any holder for any row.
        return 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, o: Any?, position: Int) {
        bindImage(holder as IndexImageHolder,o as IndexImageInfo,position);
    }

    fun bindImage(holder:IndexImageHolder,info:IndexImageInfo,position:Int){
        Tools.printLog("onBindViewHolder")
        // IndexImageHolder keeps no view references, so both lookups of tjCardItemView run again
        // on every bind.
        holder.apply {
            itemView.findViewById<TJCardView>(R.id.tjCardItemView).bind(info)
            // Runs after bind(info), so the image load targets the ivImage inside the card that
            // was just filled.
            imageDownloader.load(info.imagePath,itemView.findViewById<TJCardView>(R.id.tjCardItemView).findViewById<BaseImageView>(R.id.ivImage))
        }

    }

    inner class IndexImageHolder(itemView: View?) : BaseViewHolder(itemView) {
        override fun onInitView(itemView: View?) {

        }
    }
}
