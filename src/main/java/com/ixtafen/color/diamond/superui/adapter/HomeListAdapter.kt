/*
 * Shows home-screen picture cards in two sizes. Each card has a thumbnail loaded in the background
 * and badges for lock state, like, extra layers and a text tag. Both sizes inflate one layout but
 * get different holder classes, so bindItem only fills a card when the holder class matches the
 * item's type. bindCard hides the card with alpha 0 and starts a thumbnail load, and the thumbnail
 * listener looks up the holder by the loaded url and fades it back in. onViewRecycled resets the
 * image and alphas, and release stops both downloaders.
 */
package com.ixtafen.color.diamond.superui.adapter

import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.IndexHomeInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageDownloader

class HomeListAdapter(infoList:List<IndexHomeInfo>) : BaseRecyclerAdapter(infoList){
    /**
     * Two downloader fields are kept. thumbDownloader loads the card images and carries the
     * fade-in listener, while fullDownloader is only sized here and used by removeImage and
     * release.
     */
    private val thumbDownloader = ImageDownloader.getInstance()
    private val fullDownloader = ImageDownloader.getInstance()

    init {
        // Full images are screen-width squares and thumbnails are half-width squares. For example,
        // a 1080-pixel-wide screen gives 1080 by 1080 and 540 by 540.
        fullDownloader.setDefaultImgSize(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth())
        thumbDownloader.setDefaultImgSize(DeviceUtil.getScreenWidth() / 2, DeviceUtil.getScreenWidth() / 2)
        thumbDownloader.setOnImageLoaderListener(object :ImageDownloader.OnImageLoaderListener {
            override fun onSetImageFail(url: String) {
            }

            override fun onSetImageSuccess(url: String) {
            }

            override fun onFail(url: String) {
            }

            // Fade the item in once its thumbnail has loaded
            override fun onSuccess(url: String, path: String?, bitmap: Bitmap) {
                // A null holder means no row currently matches this url, and then nothing is
                // changed.
                val holder = findHolder(url)
                if (holder != null) {
                    // The image fades in while the container jumps straight to full opacity,
                    // undoing the alpha 0 set in bindCard and onViewRecycled.
                    holder.itemView.findViewById<BaseImageView>(R.id.ivImage).animate().alpha(1f)
                    holder.itemView.findViewById<ConstraintLayout>(R.id.conLayout).alpha = 1f
                }
            }

        })
    }

    override fun onBindViewHolder(holder: BaseViewHolder, item: Any, position: Int) {
        bindItem(holder, item as IndexHomeInfo, position)
    }

    /**
     * Tags each row with its image path, which is the same value bindCard passes to
     * thumbDownloader.load. That match is what lets findHolder pair a finished load with its row.
     */
    override fun onGetItemTag(item: Any, position: Int): Any? {
        return getImagePath(item as IndexHomeInfo, position)
    }


    /**
     * All three branches inflate the same layout; only the holder class returned by onGetHolder
     * differs by type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when{
            viewType == IndexHomeInfo.TYPE_ITEM_SMALL -> {
                onGetHolder(LayoutInflater.from(parent.context).inflate(R.layout.index_home_list_item_layout,parent,false), viewType)
            }
            viewType == IndexHomeInfo.TYPE_ITEM_BIG -> {
                onGetHolder(LayoutInflater.from(parent.context).inflate(R.layout.index_home_list_item_layout,parent,false), viewType)
            }
            else -> {
                onGetHolder(LayoutInflater.from(parent.context).inflate(R.layout.index_home_list_item_layout,parent,false), viewType)
            }
        }
    }

    override fun onGetHolder(view: View, viewType: Int): BaseViewHolder {
        return when{
            viewType == IndexHomeInfo.TYPE_ITEM_SMALL -> {
                HomeCardHolder(view)
            }
            viewType == IndexHomeInfo.TYPE_ITEM_BIG -> {
                HomeCardAltHolder(view)
            }
            else -> HomeCardHolder(view)
        }
    }

    /**
     * Both card types require imageInfo, and the !! throws if it is null for a small or big item.
     * Other types get an empty string.
     */
    protected fun getImagePath(info:IndexHomeInfo, position:Int):Any{
        return when{
            info.type == IndexHomeInfo.TYPE_ITEM_SMALL -> {
                info.imageInfo!!.imagePath
            }
            info.type == IndexHomeInfo.TYPE_ITEM_BIG -> {
                info.imageInfo!!.imagePath
            }
            else -> ""
        }
    }

    fun bindItem(holder: BaseViewHolder, info:IndexHomeInfo, position: Int) {
        val viewType = getItemViewType(position)
        when {
            viewType == IndexHomeInfo.TYPE_ITEM_SMALL -> {
                // The holder check skips binding when the class does not match the type. For
                // example, a HomeCardAltHolder given a small item is left untouched.
                if (holder is HomeCardHolder) {
                    bindCard(holder.itemView, info)
                }
            }
            viewType == IndexHomeInfo.TYPE_ITEM_BIG -> {
                if (holder is HomeCardAltHolder) {
                    bindCard(holder.itemView, info)
                }
            }
            else -> {
            }
        }
    }

    private fun bindCard(itemView: View, info: IndexHomeInfo) {
        val data = info.imageInfo
        if(data != null){
            // A placeholder is shown and the whole container is hidden until the thumbnail
            // listener fades it in.
            itemView.findViewById<BaseImageView>(R.id.ivImage).setImageResource(R.drawable.pic_nopic)
            itemView.findViewById<ConstraintLayout>(R.id.conLayout).alpha = 0f
            thumbDownloader.load(data.imagePath, itemView.findViewById<BaseImageView>(R.id.ivImage))
            // The subscribe flag must hold a Boolean, or this cast throws.
            val isSub = GameConfigUtil.IS_SUBSCRIBE.value() as Boolean
            // Free or bought items show no badge. For non-subscribers, lockType 1 shows the green
            // ads icon and any other lockType the yellow VIP icon. Subscribers see no badge.
            if(data.isFree || data.isBuy){
                itemView.findViewById<AppCompatImageView>(R.id.ivMovie).visibility = View.GONE
            } else if(!isSub){
                if(data.lockType == 1){
                    itemView.findViewById<AppCompatImageView>(R.id.ivMovie).setImageResource(R.drawable.ic_ads_green_s)
                }
                else{
                    itemView.findViewById<AppCompatImageView>(R.id.ivMovie).setImageResource(R.drawable.ic_vip_yellow_s)
                }
                itemView.findViewById<AppCompatImageView>(R.id.ivMovie).visibility = View.VISIBLE
            }
            else{
                itemView.findViewById<AppCompatImageView>(R.id.ivMovie).visibility = View.GONE
            }

            if(data.isLike){
                itemView.findViewById<AppCompatImageView>(R.id.ivLike).visibility = View.VISIBLE
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.ivLike).visibility = View.GONE
            }

            if(!data.isMoreLayer){
                itemView.findViewById<AppCompatImageView>(R.id.ivLayerMore).visibility = View.GONE
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.ivLayerMore).visibility = View.VISIBLE
            }

            if(data.tag != null){
                itemView.findViewById<TextView>(R.id.tvTag).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvTag).text = data.tag
            }else{
                // INVISIBLE rather than GONE keeps the tag's space in the layout when there is no
                // tag.
                itemView.findViewById<TextView>(R.id.tvTag).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Clears the bitmap and sets both alphas to 0, so a reused card starts blank and hidden until
     * its new thumbnail arrives.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.findViewById<BaseImageView>(R.id.ivImage).setImageBitmap(null)
        holder.itemView.findViewById<BaseImageView>(R.id.ivImage).alpha = 0f
        holder.itemView.findViewById<ConstraintLayout>(R.id.conLayout).alpha = 0f
    }

    override fun getItemViewType(position: Int): Int {
        val info = infoList[position] as IndexHomeInfo
        return info.type
    }

    /**
     * Only the small and big types map to a downloader; any other type removes nothing.
     */
    fun removeImage(viewType: Int, url: String){
        when(viewType){
            IndexHomeInfo.TYPE_ITEM_SMALL ->  thumbDownloader.remove(url)
            IndexHomeInfo.TYPE_ITEM_BIG ->  fullDownloader.remove(url)
        }
    }

    /**
     * Clears the listeners and stops both downloaders. Call this when the list goes away.
     */
    fun release() {
        fullDownloader.cleanListener()
        fullDownloader.stop()
        thumbDownloader.cleanListener()
        thumbDownloader.stop()
    }

    class HomeCardHolder(itemView:View):BaseViewHolder(itemView){
        override fun onInitView(itemView: View?) {

        }
    }

    class HomeCardAltHolder(itemView:View):BaseViewHolder(itemView){
        override fun onInitView(itemView: View?) {

        }
    }

}
