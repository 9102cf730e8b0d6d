/*
 * Shows a grid of the images whose codes are stored as keys in the "index_like_config" Paper book,
 * with a placeholder image when there are none. onLoadData builds IndexHomeInfo items into
 * homeInfos on an IO thread, and HomeListAdapter renders that same list after the UI notify.
 * Clicks send an item to the listener as a new game, a continued game or a subscription prompt.
 * Long clicks toggle the like, sometimes after a confirmation dialog. The public refresh and
 * onLikeChanged methods edit homeInfos in place under a lock on the list and return early until
 * the view exists.
 */
package com.ixtafen.color.diamond.superui.activity

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.adapter.HomeListAdapter
import com.ixtafen.color.diamond.superui.config.GameConfigDao
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.model.ImageObject
import com.ixtafen.color.diamond.superui.dialog.YesNoDialog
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
import kotlinx.android.synthetic.main.index_work_fragment_layout.*
import kotlinx.android.synthetic.main.index_work_fragment_layout.view.*

class IndexLikeFragment : TJFragmentV4() {
    private var listener: OnWorkFragmentListener? = null
    // The adapter holds this same list object, so every add or remove here must be followed by a
    // matching notify call; writers lock on the list itself.
    private val homeInfos: MutableList<IndexHomeInfo> = ArrayList()
    private val adapter =
        HomeListAdapter(homeInfos)
    // Each item has spanSize 1, so a row holds 3 images on a tablet and 2 elsewhere.
    private val spanCount = if (Tools.isPad()) 3 else 2

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View {
        // Inflating with a null parent means the root's own layout parameters are not resolved
        // against the container.
        return layoutInflater.inflate(
            R.layout.index_work_fragment_layout,
            null
        )
    }

    override fun onInitTitleBar(titleBar: BaseTitleBar) {}
    override fun onInitValue(bundle: Bundle?) {}
    override fun onInitView(view: View) {
        view.recyclerView.toGridView(spanCount)
        view.recyclerView.addItemDecoration(
            BaseItemDecoration.getGridCenterDecoration(
                Tools.dpToPx(8), Tools.dpToPx(8)
            )
        )
        view.recyclerView.adapter = adapter
        adapter.setOnItemClickListener(ItemClickListener())
        // Long click vibrates, then toggles the like state through the listener.
        adapter.setOnItemLongClickListener(object :
            BaseRecyclerAdapter.OnItemLongClickListener<BaseRecyclerView.BaseViewHolder, IndexHomeInfo> {
            override fun onItemLongClick(
                viewHolder: BaseRecyclerView.BaseViewHolder,
                homeInfo: IndexHomeInfo,
                position: Int
            ) {
                vibrate()
                // The item must carry an imageInfo; the !! throws otherwise.
                val imageInfo = homeInfo.imageInfo!!
                if (imageInfo.isLike) {
                    // The dialog appears only for an item that is already liked while IS_R_LIKE is
                    // true. Its confirm button clears that flag, so later unlikes call onLike
                    // directly without asking.
                    if (GameConfigUtil.IS_R_LIKE.value()) {
                        val dialog = LikeConfirmDialog(
                            homeInfo.imageInfo!!,
                            context
                        )
                        dialog.setTitle(R.string.dialog_tip_cancel_like)
                        dialog.show()
                    } else {
                        listener?.onLike(imageInfo)
                    }
                } else {
                    listener?.onLike(imageInfo)
                }
            }

        })
    }

    override fun onLoadData() {
        // The list is filled off the main thread; the empty placeholder and the full adapter
        // refresh run afterwards on the UI thread.
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Any?>() {
            override fun onIOThread() {
                loadLikeList()
            }

            override fun onUIThread() {
                updateEmptyView()
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun loadLikeList() {
        // If the book returns null keys, nothing is added and the list stays as it was.
        val mAllKeys = Paper.book("index_like_config").allKeys
        if (mAllKeys == null) return
        // Items are appended in the order ImageDao.queryAll returns them, not in key order. The
        // list is not cleared first.
        synchronized(homeInfos) {
            val objects = ImageDao.queryAll()
            if (objects != null) {
                for (imageObj in objects) {
                    if (mAllKeys.contains(imageObj.code)) {
                        val info = toImageInfo(imageObj)
                        val dataInfo = IndexHomeInfo()
                        // Type 0 marks an image item; the click and refresh code accept types 0
                        // and 1.
                        dataInfo.type = 0
                        dataInfo.imageInfo = info
                        dataInfo.spanSize = 1
                        homeInfos.add(dataInfo)
                    }
                }
            }
        }
    }

    private fun vibrate() {
        val vibrator: Vibrator =
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // A 10 ms pulse gives haptic feedback for the long press.
        vibrator.vibrate(10)
    }

    private fun toImageInfo(imageObj: ImageObject): IndexImageInfo {
        return fillImageInfo(IndexImageInfo(), imageObj)
    }

    // Mutates and returns the same object, so it serves both new items and in-place refreshes of
    // items the adapter already shows.
    private fun fillImageInfo(info: IndexImageInfo, imageObj: ImageObject): IndexImageInfo {
        info.code = imageObj.code
        info.imageCode = imageObj.code
        // A stored game config takes priority: its code and imagePath are used. Without one,
        // configCode becomes null, and the click handler then starts a new game instead of
        // continuing.
        val config = GameConfigDao.findByImageCode(imageObj.code)
        if (config != null) {
            info.configCode = config.code
            info.imagePath = config.imagePath
        } else {
            info.configCode = null
            info.imagePath = imageObj.imagePath
        }

        info.name = imageObj.name
        // isLike is read from the book at fill time, so it reflects the book's state at the moment
        // of the fill.
        info.isLike = Paper.book("index_like_config").contains(info.code)

        info.isFree = imageObj.isFree
        info.lockType = imageObj.lockType
        val isSub: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()
        // Subscribing marks every image as bought. For example, state 0 with an active
        // subscription still gives isBuy = true.
        info.isBuy = imageObj.state == 1 || isSub
        info.resPath = imageObj.path
        // layerNum 1 gives false; 2 or more gives true.
        info.isMoreLayer = imageObj.layerNum > 1
        return info
    }

    fun refreshImage(code: String) {
        // baseView is null until the view is created; returning avoids touching recyclerView
        // before then.
        if (baseView == null) {
            return
        }
        synchronized(homeInfos) {
            for ((i, homeInfo) in homeInfos.withIndex()) {
                if (homeInfo.type == 0
                    || homeInfo.type == 1
                ) {
                    val info = homeInfo.imageInfo
                    if (info != null && info.imageCode == code) {
                        val imageObj = ImageDao.findByCode(code)
                        if (imageObj != null) {
                            fillImageInfo(info, imageObj)
                            // The item's type and the just-refreshed imagePath go to the adapter
                            // before the row is rebound.
                            adapter.removeImage(homeInfo.type, info.imagePath)
                            adapter.notifyItemChanged(i)
                            baseView.recyclerView.scrollToPosition(0)
                        }
                        // Stops at the first item with this code even when ImageDao has no record,
                        // so later duplicates are not refreshed.
                        break
                    }
                }
            }
        }
    }

    fun refreshConfigImage() {
        if (baseView == null) {
            return
        }
        synchronized(homeInfos) {
            // Unlike refreshImage, every image item is refilled, and the scroll to the top repeats
            // after each one.
            for ((i, homeInfo) in homeInfos.withIndex()) {
                if (homeInfo.type == 0
                    || homeInfo.type == 1
                ) {
                    val info = homeInfo.imageInfo
                    if (info != null) {
                        val imageObj = ImageDao.findByCode(info.imageCode)
                        if (imageObj != null) {
                            fillImageInfo(info, imageObj)
                            adapter.removeImage(homeInfo.type, info.imagePath)
                            adapter.notifyItemChanged(i)
                            baseView.recyclerView.scrollToPosition(0)
                        }
                    }
                }

            }
        }
    }

    fun onLikeChanged(code: String) {
        if (baseView == null) {
            return
        }

        // The book is checked after the change, so a present code means the image was just liked
        // and an absent one means it was unliked.
        if(Paper.book("index_like_config").contains(code)) {
            val imageObj = ImageDao.findByCode(code)
            if (imageObj != null) {
                val info = toImageInfo(imageObj)
                val dataInfo = IndexHomeInfo()
                dataInfo.type = 0
                dataInfo.imageInfo = info
                dataInfo.spanSize = 1

                synchronized(homeInfos) {
                    // New likes go in at index 0 and appear first. Items loaded by loadLikeList
                    // follow the DAO order instead.
                    homeInfos.add(0, dataInfo)
                    adapter.notifyItemInserted(0)
                }
                baseView.recyclerView.scrollToPosition(0)
            }
        } else {
            synchronized(homeInfos) {
                val size = homeInfos.size
                if (homeInfos.isNotEmpty()) {
                    // Walking backwards keeps indices not yet visited valid after removeAt. For
                    // example, with matches at 0 and 2 in a list of 3, removing 2 first leaves
                    // index 0 unchanged. Every match is removed.
                    for (i in size - 1 downTo 0) {
                        val homeInfo = homeInfos[i]
                        if (homeInfo.type == 0
                            || homeInfo.type == 1
                        ) {
                            val info = homeInfo.imageInfo
                            if (info != null && info.imageCode == code) {
                                homeInfos.removeAt(i)
                                adapter.notifyItemRemoved(i)
                            }
                        }
                    }
                }
            }
        }
        // Runs after both the insert and the removal path, so the placeholder tracks the new size.
        updateEmptyView()
    }

    fun setListener(listener: OnWorkFragmentListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class ItemClickListener :
        BaseRecyclerAdapter.OnItemClickListener<BaseRecyclerView.BaseViewHolder, IndexHomeInfo> {
        override fun onItemClick(
            viewHolder: BaseRecyclerView.BaseViewHolder,
            homeInfo: IndexHomeInfo,
            position: Int
        ) {
            handleItemClick(viewHolder, homeInfo, position)
        }

        fun handleItemClick(
            viewHolder: BaseRecyclerView.BaseViewHolder,
            homeInfo: IndexHomeInfo,
            position: Int
        ) {
            // When Tools.cantOnclik() reports true, the click is dropped entirely.
            if (Tools.cantOnclik()) {
                return
            }

            if (homeInfo.type == 1 || homeInfo.type == 0) {
                val imageInfo = homeInfo.imageInfo
                if (imageInfo != null) {
                    // The subscription flag is read again at click time, because isBuy folded in
                    // its value only when the item was filled.
                    val isSub: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()
                    if (imageInfo.isFree || imageInfo.isBuy || isSub) {
                        if (imageInfo.configCode == null) {
                            // 为空的情况，说明用户没有产生过涂鸦记录，这种情况下，走一套新的流程
                            listener?.onNewGame(
                                viewHolder.itemView.findViewById<BaseImageView>(R.id.ivImage),
                                imageInfo
                            )
                        } else {
                            listener?.onContinueGame(
                                viewHolder.itemView.findViewById<BaseImageView>(R.id.ivImage),
                                imageInfo
                            )
                        }
                    } else if (!isSub) {
                        // Items that are not free, not bought and not covered by a subscription
                        // open the subscription flow with the item's thumbnail view.
                        listener?.onSub(viewHolder.itemView.findViewById<BaseImageView>(R.id.ivImage), imageInfo)
                    }
                }
            }
        }
    }

    private inner class LikeConfirmDialog(
        private val imageInfo: IndexImageInfo,
        context: Context
    ) : YesNoDialog(context) {
        /**
         * Confirming sends the unlike to the listener and turns off IS_R_LIKE, so this dialog is
         * not shown again.
         */
        override fun onBtContinueClick(view: View?) {
            listener?.onLike(imageInfo)
            GameConfigUtil.IS_R_LIKE.value(false)
        }
    }

    private fun updateEmptyView() {
        // Uses the synthetic ivNoPic of the fragment's view, so it must run on the UI thread after
        // the view exists.
        if (homeInfos.size > 0) {
            ivNoPic.visibility = View.GONE
        } else {
            ivNoPic.visibility = View.VISIBLE
        }
    }
}
