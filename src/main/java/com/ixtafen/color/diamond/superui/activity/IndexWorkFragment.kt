/*
 * Shows the player's saved works as a grid, building one entry per stored game config and keeping
 * it in step as works change. onLoadData fills the shared items list on an IO thread through
 * loadItems, then redraws on the UI thread. loaded is set at the end of loadItems and gates every
 * public refresh, remove, insert and scroll call. Each entry's image info is filled from the
 * config plus ImageDao and a Paper like book. Taps and long presses are passed to the
 * OnWorkFragmentListener.
 */
package com.ixtafen.color.diamond.superui.activity

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.adapter.HomeListAdapter
import com.ixtafen.color.diamond.superui.config.GameConfigDao
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.model.ImageConfig
import com.ixtafen.color.diamond.superui.listener.OnWorkFragmentListener
import com.ixtafen.color.diamond.superui.model.list.IndexHomeInfo
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.base.BaseItemDecoration
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.tjbase.TJFragmentV4
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.ui.BaseTitleBar
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import io.paperdb.Paper

class IndexWorkFragment : TJFragmentV4() {
    /**
     * Stays false until the first loadItems finishes; calls that arrive earlier return at once and
     * are not queued.
     */
    private var loaded = false
    private var listener:OnWorkFragmentListener? = null
    /**
     * The adapter holds this same list, so every index change here must be matched by the adapter
     * notify call for that index.
     */
    private val items = ArrayList<IndexHomeInfo>()
    private val adapter = HomeListAdapter(items)
    /**
     * Three columns on tablets, two otherwise; each item spans one cell.
     */
    private val spanCount = if (Tools.isPad()) 3 else 2

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
        return layoutInflater.inflate(R.layout.index_work_fragment_layout, null)
    }

    override fun onInitValue(bundle: Bundle?) {

    }

    override fun onInitView(view: View) {
        view.findViewById<BaseRecyclerView<*, *>>(R.id.recyclerView).apply {
            // Grid layout with 8dp spacing both ways, centred by the decoration.
            toGridView(spanCount)
            addItemDecoration(
                    BaseItemDecoration.getGridCenterDecoration(Tools.dpToPx(8), Tools.dpToPx(8))
            )
            adapter = this@IndexWorkFragment.adapter
            this@IndexWorkFragment.adapter.setOnItemClickListener(ItemClickHandler())
            // Long-press vibrates for 10 ms and passes the image to onLike; isLike is not changed
            // here, so it shows the new state only after a later refresh re-reads the like book.
            this@IndexWorkFragment.adapter.setOnItemLongClickListener(object :BaseRecyclerAdapter.OnItemLongClickListener<BaseRecyclerView.BaseViewHolder, IndexHomeInfo>{
                override fun onItemLongClick(viewHolder: BaseRecyclerView.BaseViewHolder, item: IndexHomeInfo, pos: Int) {
                    vibrate()
                    listener?.onLike(item.imageInfo!!)
                }
            })
        }
    }

    private fun vibrate() {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(10)
    }

    /**
     * Loading runs on an IO thread; the empty-view check and full redraw must wait for the UI
     * thread, which runOnIOToUI provides.
     */
    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<Any>(){
            override fun onIOThread() {
                loadItems()
            }

            override fun onUIThread() {
                updateEmptyView()
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * If queryAll returns null, the old items are kept, but loaded still becomes true. Otherwise
     * each config becomes one type 0 item, in the order queryAll returns them.
     */
    private fun loadItems(){
        GameConfigDao.queryAll()?.apply {
            items.clear()
            for (config in this) {
                val imageInfo = toImageInfo(config)
                val item = IndexHomeInfo().apply {
                    // type 0: painting item
                    this.type = 0
                    this.imageInfo = imageInfo
                    this.spanSize = 1
                }
                items.add(item)

            }
        }
        loaded = true

    }

    private fun toImageInfo(config:ImageConfig):IndexImageInfo{
        val indexImageInfo = IndexImageInfo()
        fillImageInfo(indexImageInfo, config)
        return indexImageInfo
    }

    /**
     * code and configCode both take config.code. The ImageDao fields are written only when the
     * image is found; otherwise earlier values stay, so a refresh can leave stale name or lock
     * data. For example, layerNum 2 gives isMoreLayer true, and state 1 makes isBuy true even
     * without a subscription.
     */
    private fun fillImageInfo(indexImageInfo:IndexImageInfo,config: ImageConfig): IndexImageInfo {
        indexImageInfo.apply {
            this.code = config.code
            this.imageCode = config.imageCode
            this.configCode = config.code
            this.imagePath = config.imagePath
            ImageDao.findByCode(config.imageCode)?.let { image ->
                this.name = image.name
                this.isFree = image.isFree
                this.lockType = image.lockType
                this.isBuy = image.state == 1 || GameConfigUtil.IS_SUBSCRIBE.value()
                this.resPath = image.path
                this.isMoreLayer = image.layerNum > 1
                this.isLike = Paper.book("index_like_config").contains(config.imageCode)
            }
        }
        return indexImageInfo
    }

    /**
     * Refreshes every item whose imageCode matches and does not stop at the first match. pos
     * counts skipped items too, so it stays equal to the adapter position. removeImage drops the
     * adapter's cached image so the redraw reloads it.
     */
    fun refreshImage(code: String) {
        if (!loaded) {
            return
        }
        var pos = 0
        for (item in items) {
            // only image items (types 0 and 1) are refreshed
            if (item.type != 0 && item.type != 1
                    || item.imageInfo == null) {
                pos++
                continue
            }
            val imageInfo = item.imageInfo
            if (imageInfo?.imageCode == code) {
                val config = GameConfigDao.findByCode(imageInfo.configCode)
                if (config != null) {
                    fillImageInfo(imageInfo, config)
                    adapter.removeImage(item.type, imageInfo.imagePath)
                    adapter.notifyItemChanged(pos)
                }
            }
            pos++
        }
    }

    /**
     * Matches on code and stops after the first match, even when no config is found for it.
     */
    fun refreshByCode(code:String){
        if (!loaded){
            return
        }
        var pos = 0
        for (item in items) {
            if (item.type != 0 && item.type != 1
                    || item.imageInfo == null) {
                pos++
                continue
            }
            val imageInfo = item.imageInfo
            if (imageInfo?.code == code) {
                GameConfigDao.findByCode(code)?.apply {
                    fillImageInfo(imageInfo, this)
                    adapter.removeImage(item.type,this.imagePath)
                    adapter.notifyItemChanged(pos)
                }
                return
            }
            pos++
        }
    }

    /**
     * Refills every image item, then redraws once for the whole list.
     */
    fun refreshAll(){
        if (!loaded){
            return
        }
        for (item in items) {
            if (item.type != 0 && item.type != 1
                    || item.imageInfo == null) {
                continue
            }
            item.imageInfo?.let { imageInfo->
                GameConfigDao.findByCode(imageInfo.configCode)?.apply {
                    fillImageInfo(imageInfo, this)
                    adapter.removeImage(item.type,this.imagePath)
                }
            }

        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Matches on configCode and removes only the first hit. It returns straight after removeAt, so
     * the for-each iterator is never advanced over the changed list.
     */
    fun removeItem(code: String) {
        if (!loaded) {
            return
        }
        var pos = 0
        for (item in items) {
            if (item.type != 0 && item.type != 1
                    || item.imageInfo == null) {
                pos++
                continue
            }
            val imageInfo = item.imageInfo
            if (imageInfo?.configCode == code) {
                items.removeAt(pos)
                adapter.notifyItemRemoved(pos)
                updateEmptyView()
                return
            }
            pos++
        }
    }

    /**
     * Any existing type 0 items with this code are removed first, so the work ends up only at the
     * top.
     */
    fun insertItem(code:String){
        if (!loaded){
            return
        }
        // Walking backwards lets removeAt(i) shift only items already visited. For example,
        // matches at 5 and 2 are both removed cleanly.
        for (i in items.size -1 downTo 0){
            val indexWorkItem = items[i]
            val imageInfo = indexWorkItem.imageInfo
            val imageCode = imageInfo?.code
            val type = indexWorkItem.type
            if (type == 0 && imageCode == code){
                items.removeAt(i)
                adapter.notifyItemRemoved(i)
            }
        }
        // If the config no longer exists, the old entries are still removed and nothing is added,
        // so this works as a delete.
        GameConfigDao.findByCode(code)?.apply {
            val imageInfo = toImageInfo(this)
            val item = IndexHomeInfo().apply {
                this.type = 0
                this.imageInfo = imageInfo
                this.spanSize = 1
            }
            items.add(0, item)
            adapter.notifyItemInserted(0)

            scrollToTop()
        }
        updateEmptyView()
    }

    /**
     * Returns when the view is not created yet or already destroyed; otherwise the placeholder
     * shows only for an empty list.
     */
    private fun updateEmptyView(){
        val ivNoPic = view?.findViewById<AppCompatImageView>(R.id.ivNoPic) ?: return
        if (items.size > 0){
            ivNoPic.visibility = View.GONE
        }else{
            ivNoPic.visibility = View.VISIBLE
        }
    }

    override fun onInitTitleBar(baseTitleBar: BaseTitleBar) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Needs a view, a finished load and at least one item; otherwise scrollToPosition(0) would
     * have no target.
     */
    fun scrollToTop(){
        if (baseView == null)
            return
        if (loaded && items.size >= 1){
            baseView.findViewById<BaseRecyclerView<*, *>>(R.id.recyclerView).scrollToPosition(0)
        }
    }

    fun setListener(listener: OnWorkFragmentListener) {
        this.listener = listener
    }

    /**
     * Ignores rapid repeat taps, which Tools.cantOnclik reports, and items other than types 0 and
     * 1. A work that is not free, not bought and with no subscription goes to onSub. Otherwise a
     * null configCode starts a new game and any other value continues one. Each call passes the
     * tapped cell's ivImage view along.
     */
    private inner class ItemClickHandler : BaseRecyclerAdapter.OnItemClickListener<BaseRecyclerView.BaseViewHolder, IndexHomeInfo>{
        override fun onItemClick(viewHolder: BaseRecyclerView.BaseViewHolder, item: IndexHomeInfo, pos: Int) {
            if (Tools.cantOnclik() || item.type != 0 && item.type != 1){
                return
            }
            item.imageInfo?.let { imageInfo ->
                val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
                if (!imageInfo.isFree && !imageInfo.isBuy && !isSubscribe){
                    listener?.onSub(viewHolder.itemView.findViewById<BaseImageView>(R.id.ivImage),imageInfo)
                    return
                }
                if (imageInfo.configCode == null) {
                    listener?.onNewGame(viewHolder.itemView.findViewById<BaseImageView>(R.id.ivImage), imageInfo)
                } else {
                    listener?.onContinueGame(viewHolder.itemView.findViewById<BaseImageView>(R.id.ivImage),imageInfo)
                }
            }
        }
    }
}
