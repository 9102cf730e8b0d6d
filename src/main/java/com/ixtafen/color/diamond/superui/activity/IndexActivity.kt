/*
 * Builds the home screen and keeps its lists in step with the screens it launches. onInitView
 * wires the card stack, the grid list, the free list and the works/likes pager to their adapters
 * and listeners. onLoadData hands IndexLoadTask to RxJavaUtil.runOnIOToUI, and the companion's
 * load functions fill the lists in place. Games, previews and subscriptions start with request
 * codes, and onActivityResult sends each result to a handler that edits the DAO rows, the Paper
 * books and the in-memory items, then notifies the views. imageCards and homeItems share the same
 * IndexImageInfo objects, so a change to a card also changes its list entry.
 */
package com.ixtafen.color.diamond.superui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.adapter.AnimMenuAdapter
import com.ixtafen.color.diamond.superui.adapter.FragmentListPagerAdapter
import com.ixtafen.color.diamond.superui.adapter.FreeListAdapter
import com.ixtafen.color.diamond.superui.adapter.HomeListAdapter
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.config.GameConfigDao
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.model.ImageConfig
import com.ixtafen.color.diamond.superui.config.model.ImageObject
import com.ixtafen.color.diamond.superui.dialog.LikeDialog
import com.ixtafen.color.diamond.superui.dialog.RateDialog
import com.ixtafen.color.diamond.superui.listener.OnWorkFragmentListener
import com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo
import com.ixtafen.color.diamond.superui.model.enums.IndexMenuEnum
import com.ixtafen.color.diamond.superui.model.list.AnimMenuInfo
import com.ixtafen.color.diamond.superui.model.list.IndexFreeInfo
import com.ixtafen.color.diamond.superui.model.list.IndexHomeInfo
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.ixtafen.color.diamond.superui.utils.TjTransferUtils
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import io.paperdb.Paper
import java.util.UUID
import kotlinx.android.synthetic.main.index_activity_layout.*

/**
 * The home screen, the hub every other screen returns to: the card stack (or its list form), the
 * free drawings, the works and likes, and the side menu.
 */
class IndexActivity : AppActivity(), OnWorkFragmentListener {
    // homeAdapter holds this same list, so loadHomeCards clears and refills it in place rather
    // than replacing it.
    private val homeItems = ArrayList<IndexHomeInfo>()
    private val homeAdapter = HomeListAdapter(homeItems)
    // Read and written only through the companion's getAdAdapter and setAdAdapter.
    private var adAdapter: RecyclerView.Adapter<*>? = null
    // After loadFreeCards, index 0 holds the "+" tile, which is why new and moved drawings go in
    // at index 1.
    private val freeItems = ArrayList<IndexFreeInfo>()
    private val freeAdapter = FreeListAdapter(freeItems, R.layout.index_free_list_item_layout)
    // The pictures of the card stack. loadHomeCards wraps these same objects, so a field set here
    // also shows in the list form once homeAdapter is notified.
    private val imageCards = ArrayList<IndexImageInfo>()
    private val workFragment = IndexWorkFragment()
    private val likeFragment = IndexLikeFragment()
    // One instance serves both the card stack's taps and the list form's canAccess check.
    private val imageCardHandler = ImageCardHandler(this)
    // Written only through the companion's setLoaded.
    private var loaded = false
    /** The picture whose game was opened last, refreshed when that game returns. */
    private var playingImageCode: String? = null

    override fun onInitView() {
        // Set before anything else, so the companion's navigate finds this activity through
        // instance.
        instance = this
        setContentView(R.layout.index_activity_layout)
        // Both the home grid and the free grid use this column count: 3 on a tablet and 2
        // otherwise.
        val spanCount = if (Tools.isPad()) 3 else 2
        tjCardListView.onTJItemClickListener = imageCardHandler
        homeRecycleView.toGridView(spanCount)
        homeRecycleView.adapter = homeAdapter
        homeAdapter.setOnItemClickListener(HomeItemClickListener())
        freeRecycleView.toGridView(spanCount)
        freeRecycleView.adapter = freeAdapter
        freeAdapter.setOnItemClickListener(FreeCardHandler(this))
        workFragment.setListener(this)
        likeFragment.setListener(this)
        workViewPager.adapter = FragmentListPagerAdapter(supportFragmentManager, listOf(workFragment, likeFragment))
        for (menu in IndexMenuEnum.values()) {
            // A title id of 0 means the item has no title. getString(0) would throw, so the item
            // gets an empty string instead.
            menuView.addItem(AnimMenuInfo(menu.type, menu.iconId, if (menu.titleId == 0) "" else getString(menu.titleId), menu.tag))
        }
        menuView.refresh()
        (menuView.adapter as AnimMenuAdapter).setOnItemClickListener(MenuClickListener())
        ivMenu.setOnClickListener { openMenu() }
        tvHome.setOnClickListener { showPart(homeView) }
        tvFree.setOnClickListener { showPart(freeView) }
        tvWork.setOnClickListener { showPart(workView) }
        tvMode.setOnClickListener {
            // Flips the stored card/list flag. showMode then reads the flag back rather than
            // taking the new value, so the stored flag stays the only source of the mode.
            GameConfigUtil.INDEX_LIST_MODE_CARD_OPEN.value(!GameConfigUtil.INDEX_LIST_MODE_CARD_OPEN.value<Boolean>())
            showMode()
        }
        // Applies the stored form at start, before any toggle.
        showMode()
    }

    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(IndexLoadTask(this))
    }

    // Exactly one of the three panels is VISIBLE and the others are GONE, so the hidden ones take
    // no layout space. A view that is not one of the three leaves all three hidden.
    private fun showPart(part: View) {
        for (view in arrayOf(homeView, freeView, workView)) {
            view.visibility = if (view == part) View.VISIBLE else View.GONE
        }
    }

    /** The home shows the card stack, or the same pictures as a list. */
    private fun showMode() {
        val cardMode = GameConfigUtil.INDEX_LIST_MODE_CARD_OPEN.value<Boolean>()
        tjCardListView.visibility = if (cardMode) View.VISIBLE else View.GONE
        // The shadow follows the card stack and is shown and hidden with it.
        ivShadow.visibility = tjCardListView.visibility
        homeRecycleView.visibility = if (cardMode) View.GONE else View.VISIBLE
    }

    // contentView goes INVISIBLE rather than GONE, so it keeps its layout while the menu covers
    // it. closeMenu reverses both steps.
    private fun openMenu() {
        menuView.visibility = View.VISIBLE
        contentView.visibility = View.INVISIBLE
        menuView.open()
    }

    private fun closeMenu() {
        menuView.close()
        menuView.visibility = View.INVISIBLE
        contentView.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // Back closes an open menu first. Only when the menu is closed does it leave the screen.
        if (menuView.isOpen) {
            closeMenu()
        } else {
            super.onBackPressed()
        }
    }

    private fun onMenuClick(tag: Int) {
        // Tags that are not listed return early, so the no-animation transition is applied only
        // after one of the listed actions.
        when (tag) {
            IndexMenuEnum.IT_Prompt.tag -> startActivity(TutorialActivity::class.java)
            IndexMenuEnum.IT_Score.tag -> object : RateDialog(this) {
                // The dialog's continue button opens the rating for this app's package name.
                override fun onBtContinueClick(view: View) = Tools.rate(packageName)
            }.show()
            // The feedback body carries the app name and version, the manufacturer and the SDK
            // version.
            IndexMenuEnum.IT_Feedback.tag -> Tools.feedback(this, getString(R.string.feedback_email), "(App name:${getString(R.string.app_name)} ${DeviceUtil.getAppVersion()}),Hardware: ${DeviceUtil.getManufacturer()},System version:${DeviceUtil.getSDKVersion()}")
            // Each screen opened from the menu gets its menu title as the "title" extra.
            IndexMenuEnum.IT_About.tag -> startActivity(AboutActivity::class.java, arrayOf("title"), getString(IndexMenuEnum.IT_About.titleId))
            IndexMenuEnum.IT_Subscribe.tag -> startActivity(SubscribeInfoActivity::class.java, arrayOf("title"), getString(IndexMenuEnum.IT_Subscribe.titleId))
            IndexMenuEnum.IT_TermsOfService.tag -> startActivity(TermActivity::class.java, arrayOf("title"), getString(IndexMenuEnum.IT_TermsOfService.titleId))
            IndexMenuEnum.IT_PrivacyPolicy.tag -> startActivity(PrivacyPolicyActivity::class.java, arrayOf("title"), getString(IndexMenuEnum.IT_PrivacyPolicy.titleId))
            else -> return
        }
        overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }

    private inner class MenuClickListener : BaseRecyclerAdapter.OnItemClickListener<BaseRecyclerView.BaseViewHolder, AnimMenuInfo> {
        override fun onItemClick(holder: BaseRecyclerView.BaseViewHolder, info: AnimMenuInfo, position: Int) {
            onMenuClick(info.tag)
        }
    }

    /** A tap in the list form of the home: the same choices as in the works. */
    private inner class HomeItemClickListener : BaseRecyclerAdapter.OnItemClickListener<BaseRecyclerView.BaseViewHolder, IndexHomeInfo> {
        override fun onItemClick(holder: BaseRecyclerView.BaseViewHolder, item: IndexHomeInfo, position: Int) {
            // An item without imageInfo is ignored. So is one whose layout has no ivImage view,
            // since that view is where the open animation starts.
            val info = item.imageInfo ?: return
            val view = holder.itemView.findViewById<View>(R.id.ivImage) ?: return
            // The access check comes first, so a locked picture goes to the subscription screen
            // even when it has a game. Otherwise a picture without a game starts one, and a
            // picture with a game opens its preview.
            when {
                !imageCardHandler.canAccess(info) -> onSub(view, info)
                info.configCode == null -> onNewGame(view, info)
                else -> ImageContinueHandler(this@IndexActivity).continueGame(info)
            }
        }
    }

    override fun onNewGame(v: View, indexImageInfo: IndexImageInfo) {
        indexImageInfo.apply {
            // Each call makes a fresh UUID as the config code, so every new game gets its own
            // code. The values it passes are the same as those that navigate passes.
            addImageCard(this@IndexActivity, v, UUID.randomUUID().toString(), resPath, imageCode, imagePath, 1f, 1f, "add", name)
        }
    }

    override fun onSub(v: View, indexImageInfo: IndexImageInfo) {
        // The result comes back through onActivityResult under REQUEST_SUB, and only RESULT_OK
        // leads to onSubscribed.
        startActivityForResult(IndexSubActivity::class.java, REQUEST_SUB, arrayOf("code", "lockType"), indexImageInfo.imageCode, indexImageInfo.lockType)
    }

    override fun onContinueGame(v: View, indexImageInfo: IndexImageInfo) {
        // A new handler is made for each call, so it reads workViewPager's page at the moment of
        // the tap.
        ContinueCardHandler(this).continueGame(indexImageInfo)
    }

    /** Shares the game in progress of a card, its image flying into the share screen. */
    fun onShare(v: View, info: IndexImageInfo) {
        val transfer = TjTransferUtils.TransferHelper.TransferInfo.create(info.imagePath, v, 1f, 1f)
        // The tag must be one of those in onResume's list, so that the image is hidden again on
        // return from the share screen.
        TjTransferUtils.show(this, "IndexActivity_ShareActivity", transfer, TransferAnimListener()) {
            startActivity(ShareActivity::class.java, arrayOf("code", "type"), info.configCode, 0)
        }
    }

    /**
     * Likes or unlikes the picture: its code is a key of the "index_like_config" book while it is
     * liked. A like shows the like animation.
     */
    override fun onLike(indexImageInfo: IndexImageInfo) {
        val code = indexImageInfo.imageCode
        val book = Paper.book(LIKE_BOOK)
        // liked is the new state: it is true when the code was not yet in the book. The stored
        // value is the time of the like, but only the key's presence is read back, both here and
        // in toImageInfo.
        val liked = !book.contains(code)
        if (liked) {
            book.write(code, System.currentTimeMillis())
            LikeDialog(this).show()
        } else {
            book.delete(code)
        }
        // Every card with this picture code is updated. The home list shares these objects, so
        // notifying homeAdapter is enough to refresh it.
        for (info in imageCards) {
            if (info.imageCode == code) {
                info.isLike = liked
            }
        }
        homeAdapter.notifyDataSetChanged()
        likeFragment.onLikeChanged(code)
        workFragment.refreshImage(code)
    }

    /** A free drawing saved for the first time goes to the front of the free list. */
    fun onGameAdded(code: String) {
        // A code missing from the free book adds nothing.
        val config = Paper.book(FREE_BOOK).read<GameFreeConfigInfo>(code) ?: return
        // Index 1 puts the drawing just after the "+" tile. Example: [+, A, B] becomes [+, N, A,
        // B].
        freeItems.add(1, IndexFreeInfo.toItemInfo(code, config.imagePath, config.changeTime))
        freeAdapter.notifyDataSetChanged()
    }

    /** A free drawing saved again moves to the front of the free list with its new preview. */
    fun onGameUpdated(code: String) {
        val config = Paper.book(FREE_BOOK).read<GameFreeConfigInfo>(code) ?: return
        // A drawing that is not yet in the list is handled as an addition.
        val item = freeItems.firstOrNull { it.type == IndexFreeInfo.TYPE_ITEM && it.code == code } ?: return onGameAdded(code)
        item.update(config.imagePath, config.changeTime)
        freeAdapter.removeImage(config.imagePath)
        // Example: in [+, A, B, C], saving C again gives [+, C, A, B].
        freeItems.remove(item)
        freeItems.add(1, item)
        freeAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // code is null when there is no result intent or when it has no "code" extra.
        val code = data?.getStringExtra("code")
        when {
            // Game and subscription results are handled before the result check. A game's return
            // always refreshes, whatever its result code, while a subscription result acts only on
            // RESULT_OK.
            requestCode == REQUEST_GAME -> onGameBack()
            requestCode == REQUEST_SUB -> if (resultCode == Activity.RESULT_OK) onSubscribed()
            // Every later branch needs RESULT_OK and a code. The "type" extra picks delete or
            // copy, and any other type does nothing.
            resultCode != Activity.RESULT_OK || code == null -> return
            requestCode == REQUEST_CONTINUE && data.getStringExtra("type") == "delete" -> deleteWork(code)
            requestCode == REQUEST_CONTINUE_FREE && data.getStringExtra("type") == "delete" -> deleteFree(code)
            requestCode == REQUEST_CONTINUE && data.getStringExtra("type") == "copy" -> copyWork(code)
            requestCode == REQUEST_CONTINUE_FREE && data.getStringExtra("type") == "copy" -> copyFree(code)
        }
    }

    /** A subscription came back: the cards lose their locks, and the list its ads. */
    private fun onSubscribed() {
        // Each card is handed back to the stack by its code, so it redraws with its current state.
        for (info in imageCards) tjCardListView.updateCard(info.code, info)
        homeRecycleView.adapter = homeAdapter
    }

    /**
     * A level game came back: its card and the works show its progress, and a picture that a
     * video unlocked on the way shows as bought.
     */
    private fun onGameBack() {
        // Nothing happens unless a game was opened through addImageCard, which sets
        // playingImageCode.
        val imageCode = playingImageCode ?: return
        // State 1 marks a bought picture, as it does in toImageInfo.
        val bought = ImageDao.findByCode(imageCode)?.state == 1
        // The config code is the one addImageCard saved for this picture. findByCode gives null
        // when the game saved no row, and the card then keeps its previous game and preview.
        val config = GameConfigDao.findByCode(imageConfigStore.getConfigCode(imageCode))
        // The game saves its preview under the same path each time, so the card reads it again.
        config?.imagePath?.let { TjTransferUtils.removeCachedImage(it) }
        for (info in imageCards) {
            if (info.imageCode == imageCode) {
                // isBuy can only become true here, so a picture already bought stays bought.
                info.isBuy = info.isBuy || bought
                if (config != null) {
                    info.configCode = config.code
                    info.imagePath = config.imagePath
                }
                tjCardListView.updateCard(info.code, info)
            }
        }
        tjCardListView.refreshLastView()
        homeAdapter.notifyDataSetChanged()
        // Without a saved game there is no work to insert, so the works and likes pages are left
        // alone.
        if (config == null) return
        workFragment.insertItem(config.code)
        likeFragment.refreshImage(imageCode)
    }

    /** Deletes a level work: its row, its saved board, and its progress on the card. */
    private fun deleteWork(code: String) {
        // The row is read before it is deleted, so its picture code is still known afterwards.
        val config = GameConfigDao.findByCode(code)
        GameConfigDao.deleteByCode(code)
        Paper.book(CONFIG_BOOK).delete(code)
        workFragment.removeItem(code)
        // Without the row's picture code or the picture's own row, only the work itself is
        // removed.
        val imageCode = config?.imageCode ?: return
        val image = ImageDao.findByCode(imageCode) ?: return
        // If the picture has another saved game, that game becomes the card's game. If it has
        // none, the card falls back to the picture's own image and a null config code, so a later
        // tap in the list form starts a new game.
        val next = GameConfigDao.findByImageCode(imageCode)
        imageConfigStore.saveConfigCode(imageCode, next?.code)
        for (info in imageCards) {
            if (info.imageCode == imageCode) {
                info.configCode = next?.code
                info.imagePath = next?.imagePath ?: image.imagePath
                tjCardListView.updateCard(info.code, info)
            }
        }
        homeAdapter.notifyDataSetChanged()
        likeFragment.refreshImage(imageCode)
    }

    /** Copies a level work under a new code: its row and its saved board. */
    private fun copyWork(code: String) {
        // Both the row and the saved board must exist; otherwise nothing is copied.
        val config = GameConfigDao.findByCode(code) ?: return
        val board = Paper.book(CONFIG_BOOK).read<GameConfigInfo>(code) ?: return
        // The board and the row take the same fresh UUID. This keeps the Paper key and the row
        // code matched, as deleteWork expects when it removes both by one code.
        board.code = UUID.randomUUID().toString()
        Paper.book(CONFIG_BOOK).write(board.code, board)
        config.code = board.code
        GameConfigDao.saveConfig(config)
        workFragment.insertItem(board.code)
    }

    /** Copies a free drawing under a new code, with its own preview. */
    private fun copyFree(code: String) {
        val config = Paper.book(FREE_BOOK).read<GameFreeConfigInfo>(code) ?: return
        config.code = UUID.randomUUID().toString()
        // The copy gets the current time, so it sorts first among the free drawings on the next
        // load.
        config.changeTime = System.currentTimeMillis()
        // The preview is named after the new code and placed in the free preview folder. If there
        // is no preview, or the copy fails, the copy keeps the original's preview path.
        val preview = GameResourceUtil.getFreeIndexImageFolder() + config.code + ".png"
        if (config.imagePath != null && FileUtil.copyFile(config.imagePath, preview)) {
            config.imagePath = preview
        }
        Paper.book(FREE_BOOK).write(config.code, config)
        // onGameAdded reads the copy back from the book and puts it just after the "+" tile.
        onGameAdded(config.code)
    }

    private fun deleteFree(code: String) {
        Paper.book(FREE_BOOK).delete(code)
        // Only drawing items are removed, so the "+" tile stays.
        freeItems.removeAll { it.type == IndexFreeInfo.TYPE_ITEM && it.code == code }
        freeAdapter.notifyDataSetChanged()
    }

    /** Back from a game or the share screen: the picture that flew there flies back to its card. */
    override fun onResume() {
        super.onResume()
        // Both transfer tags that this screen uses are tried on every resume, since either the
        // game or the share screen may be the one returning. The hide step gets an empty callback,
        // so nothing follows it.
        for (tag in arrayOf("IndexActivity_GameActivity", "IndexActivity_ShareActivity")) {
            TjTransferUtils.reloadImage(this, tag)
            TjTransferUtils.startHide(this, tag) {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tjCardListView.release()
        homeAdapter.release()
        freeAdapter.release()
    }

    /** The config code of each picture's latest game, by picture code. */
    class ImageConfigStore {
        /**
         * A plain in-memory map. Null keys and values are allowed, and a later save for the same
         * picture replaces the earlier one.
         */
        private val codes = HashMap<String?, String?>()

        fun saveConfigCode(imageCode: String?, configCode: String?) {
            codes[imageCode] = configCode
        }

        /**
         * Gives null for a picture never saved, and for one saved with a null code after its last
         * game was deleted.
         */
        fun getConfigCode(imageCode: String?): String? = codes[imageCode]
    }

    companion object {
        /**
         * Request codes for startActivityForResult. onActivityResult tells the returning screens
         * apart by these codes.
         */
        const val REQUEST_GAME = 10001
        const val REQUEST_CONTINUE = 10003
        const val REQUEST_SUB = 10004
        const val REQUEST_CONTINUE_FREE = 10006
        /**
         * Paper book names: liked picture codes, free drawings by code, and level boards by config
         * code.
         */
        private const val LIKE_BOOK = "index_like_config"
        private const val FREE_BOOK = "game_free_config"
        private const val CONFIG_BOOK = "config"

        /** The home screen now running; GameFreeActivity tells it about saved drawings. */
        @JvmStatic
        lateinit var instance: IndexActivity

        /**
         * It lives in the companion, so codes saved while one activity instance runs remain for
         * the next instance in the same process.
         */
        val imageConfigStore = ImageConfigStore()

        /** A picture row as a card: its latest game, if any, gives the config code and preview. */
        private fun toImageInfo(activity: IndexActivity, image: ImageObject): IndexImageInfo {
            val info = IndexImageInfo()
            // code and imageCode both take the picture code, and the stack's updateCard looks
            // cards up by code.
            info.code = image.code
            info.name = image.name
            info.imageCode = image.code
            info.imagePath = image.imagePath
            info.isLike = Paper.book(LIKE_BOOK).contains(image.code)
            info.isFree = image.isFree
            info.lockType = image.lockType
            // A subscription makes every picture count as bought.
            info.isBuy = image.state == 1 || GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
            info.resPath = image.path
            info.isMoreLayer = image.layerNum > 1
            info.showTime = image.showAt
            // Unread pictures carry the new-tag text. The load functions give the same text to
            // their comparators.
            info.tag = if (image.isRead) null else activity.getString(R.string.index_list_item_new_tag)
            return info
        }

        /** The pictures of the card stack, new ones first (IO thread). */
        fun loadImageCards(activity: IndexActivity) {
            val cards = ArrayList<IndexImageInfo>()
            for (image in ImageDao.queryAll()) {
                // Tutorial pictures never appear in the stack.
                if (!image.isTutorial) {
                    cards.add(toImageInfo(activity, image))
                }
            }
            cards.sortWith(ImageInfoTagComparator(activity.getString(R.string.index_list_item_new_tag)))
            // imageCards is a val that loadHomeCards and the result handlers read, so it is
            // cleared and refilled rather than replaced.
            activity.imageCards.clear()
            activity.imageCards.addAll(cards)
            activity.tjCardListView.replaceCards(cards)
        }

        /** The same pictures for the list form of the home (IO thread). */
        fun loadHomeCards(activity: IndexActivity) {
            val items = ArrayList<IndexHomeInfo>()
            // Reads imageCards, so it must run after loadImageCards. If imageCards is empty, the
            // list form is empty too.
            for (info in activity.imageCards) {
                items.add(IndexHomeInfo().apply {
                    imageInfo = info
                    // Each item spans one grid column.
                    spanSize = 1
                })
            }
            items.sortWith(HomeInfoTagComparator(activity.getString(R.string.index_list_item_new_tag)))
            activity.homeItems.clear()
            activity.homeItems.addAll(items)
        }

        /** The "+" tile, then the saved free drawings, newest first (IO thread). */
        fun loadFreeCards(activity: IndexActivity) {
            val book = Paper.book(FREE_BOOK)
            val items = ArrayList<IndexFreeInfo>()
            for (code in book.allKeys) {
                // A key whose value reads as null is skipped.
                val config = book.read<GameFreeConfigInfo>(code) ?: continue
                items.add(IndexFreeInfo.toItemInfo(code, config.imagePath, config.changeTime))
            }
            // The drawings are sorted newest first, then the "+" tile goes in at index 0, so it
            // stays first whatever the times. Example: times 5, 9 and 7 give [+, 9, 7, 5].
            items.sortByDescending { it.changeTime }
            items.add(0, IndexFreeInfo.toAddInfo())
            activity.freeItems.clear()
            activity.freeItems.addAll(items)
        }

        /** The latest game of each picture: its card continues that game (IO thread). */
        fun loadContinueCards(activity: IndexActivity) {
            val latest = HashMap<String?, ImageConfig>()
            // queryAll is walked in reverse and each picture's entry is overwritten, so the config
            // that queryAll lists first for a picture is the one kept. Example: queryAll gives
            // [c3, c2, c1] for one picture; in reverse, c1, then c2, then c3 are stored, which
            // leaves c3.
            for (config in GameConfigDao.queryAll().asReversed()) {
                // The store is given the same config as the card, which keeps the two in step.
                imageConfigStore.saveConfigCode(config.imageCode, config.code)
                latest[config.imageCode] = config
            }
            for (info in activity.imageCards) {
                // Cards whose picture has no game keep the picture's own image and a null
                // configCode.
                val config = latest[info.imageCode] ?: continue
                info.configCode = config.code
                info.imagePath = config.imagePath
            }
        }

        fun getAdAdapter(activity: IndexActivity): RecyclerView.Adapter<*>? = activity.adAdapter

        fun setAdAdapter(activity: IndexActivity, adapter: RecyclerView.Adapter<*>) {
            activity.adAdapter = adapter
        }

        fun getActivityContext(activity: IndexActivity): Context = activity

        fun getHomeAdapter(activity: IndexActivity): HomeListAdapter = activity.homeAdapter

        fun setLoaded(activity: IndexActivity, loaded: Boolean) {
            activity.loaded = loaded
            // The free list is redrawn on every call.
            activity.freeAdapter.notifyDataSetChanged()
        }

        /** Stops the card stack's work before a game takes the screen. */
        fun prepareCards(activity: IndexActivity) {
            // addImageCard calls unlockTouch on the stack as it opens a game.
            activity.tjCardListView.lockTouch()
        }

        /**
         * Opens the game on a picture, [code] being its game's config code: "add" starts a new game,
         * "update" continues one.
         */
        fun addImageCard(activity: IndexActivity, view: View, code: String, resPath: String?, imageCode: String?, imagePath: String?, scaleX: Float, scaleY: Float, updateType: String, name: String?) {
            // Saved before the game opens, so that onGameBack can find the game by picture code
            // when REQUEST_GAME returns. Example: onNewGame passes a fresh UUID with "add", while
            // the stack's game tag passes the card's configCode with "update".
            imageConfigStore.saveConfigCode(imageCode, code)
            activity.playingImageCode = imageCode
            activity.tjCardListView.unlockTouch()
            // A null resPath is passed as an empty string.
            val launch = { GameActivity.launch(activity, REQUEST_GAME, code, resPath ?: "", imageCode, updateType) }
            // Without a preview there is nothing to fly, so the game opens at once. Otherwise
            // launch is passed as the transfer's callback under the game tag, which onResume hides
            // later.
            if (imagePath == null) {
                launch()
            } else {
                val info = TjTransferUtils.TransferHelper.TransferInfo.create(imagePath, view, scaleX, scaleY)
                TjTransferUtils.show(activity, "IndexActivity_GameActivity", info, TransferAnimListener(), launch)
            }
        }

        /** Opens a new game on the picture, once a video has unlocked it. */
        fun navigate(imageCode: String, extra: String?) {
            // Uses instance, so onInitView must have run first. A code missing from ImageDao does
            // nothing. The card stack view is where the flight starts, and extra, when given,
            // replaces the picture's name.
            val image = ImageDao.findByCode(imageCode) ?: return
            addImageCard(instance, instance.tjCardListView, UUID.randomUUID().toString(), image.path, image.code, image.imagePath, 1f, 1f, "add", extra ?: image.name)
        }
    }
}
