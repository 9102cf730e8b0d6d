/*
 * Shows free-drawing items in a list where one kind of item is an "add" tile with a fixed icon and
 * the rest are images loaded through an ImageDownloader. Every item uses the same FreeHolder, and
 * bindItem switches the tile's look by the item's type. The owner calls removeImage to drop a
 * single image from the downloader and release when the list is no longer needed.
 */
package com.ixtafen.color.diamond.superui.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.view.View

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.IndexFreeInfo
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageDownloader

class FreeListAdapter(list:List<IndexFreeInfo>, viewType:Int) : BaseRecyclerAdapter(list, viewType) {

    /**
     * Images default to half the screen width by the full screen height.
     */
    private val imageDownloader = ImageDownloader.getInstance().apply {
        setDefaultImgSize(DeviceUtil.getScreenWidth()/2, DeviceUtil.getScreenHeight())
    }

    override fun onBindViewHolder(holder: BaseViewHolder, item: Any, position: Int) {
        bindItem(holder as FreeHolder, item as IndexFreeInfo, position)
    }

    override fun onGetHolder(view: View, viewType: Int): BaseViewHolder {
        return createHolder(view, viewType)
    }

    fun createHolder(view: View, viewType: Int):FreeHolder{
        return FreeHolder(view)
    }

    fun bindItem(holder: FreeHolder, info: IndexFreeInfo, position: Int) {
        // Each branch sets the background, the image, the icon and both visibilities, so a
        // recycled holder never keeps the look of the tile it showed before.
        if(info.type == IndexFreeInfo.TYPE_ADD){
            holder.itemView.findViewById<ConstraintLayout>(R.id.conLayout).setBackgroundResource(R.drawable.index_free_list_item_add_bg)
            // Clearing the bitmap drops any picture left over from an image item that used this
            // holder earlier.
            holder.itemView.findViewById<BaseImageView>(R.id.ivImage).setImageBitmap(null)
            holder.itemView.findViewById<BaseImageView>(R.id.ivImage).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_draw_add)
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<ConstraintLayout>(R.id.conLayout).background = null
            imageDownloader.load(info.imagePath, holder.itemView.findViewById<BaseImageView>(R.id.ivImage))
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.INVISIBLE
            holder.itemView.findViewById<BaseImageView>(R.id.ivImage).visibility = View.VISIBLE
        }
    }

    fun removeImage(url: String){
        imageDownloader.remove(url)
    }

    /**
     * Clears the downloader's listeners and then stops it. Call this once the list is no longer
     * shown.
     */
    fun release() {
        imageDownloader.cleanListener()
        imageDownloader.stop()
    }

    class FreeHolder(v:View) : BaseViewHolder(v) {
        override fun onInitView(itemView: View?) {
        }
    }

}
