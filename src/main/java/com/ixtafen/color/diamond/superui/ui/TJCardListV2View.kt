/*
 * A swipeable stack of six recycled card views shows a list of IndexImageInfo entries, one card on
 * top at a time. createCards builds the stack from cardList, and later swipes from
 * TJCardItemV2View reach the private CardListener, which moves the swiped view to the bottom and
 * loads the next unshown card into it. An edge drag in onTouchEvent runs shiftCard, which brings
 * the bottom view back on top with the previous card. viewsCache, currentIndex and
 * currentViewIndex must change together, and replaceCards or addCards must fill cardList before
 * createCards runs.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.AdManager
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.SoundPlayer
import com.tjbaobao.framework.listener.OnTJItemClickListener
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.BaseTimerTask
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.RxJavaUtil

class TJCardListV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null
    /**
     * Width of each edge strip that arms the back gesture, for example 108 px on a 1080 px wide
     * screen.
     */
    private var edgePadTouch = DeviceUtil.getScreenWidth() * 0.1f
    private var edgePadState = false
    private var downX = 0f
    private var edgeIsLeft = true
    private var isEnableVideo = false
    /**
     * Holds the cards in display order; currentIndex and currentViewIndex are positions in this
     * list.
     */
    val cardList: MutableList<IndexImageInfo> = ArrayList()
    /**
     * Position in cardList of the card now on top.
     */
    private var currentIndex = 0
    var onTJCardListener: OnTJCardListener? = null
    /**
     * Next cardList position to load into a recycled view; after createCards it is 6.
     */
    private var currentViewIndex = 0
    /**
     * Ordered bottom to top, so index 0 is the bottom view and the last entry is the top view.
     */
    private val viewsCache = ArrayList<TJCardItemV2View>()
    private var isCanTouch = false
    private val timerTask = TJTimerTask()
    private val imageDownloader = ImageDownloader.getInstance()
    private val soundPlayer = SoundPlayer(context)

    val lastView: TJCardItemV2View?
        get() = if (viewsCache.size > 0) viewsCache[viewsCache.size - 1] else null

    val firstView: TJCardItemV2View
        get() = viewsCache[0]

    init {
        imageDownloader.setDefaultImgSize(
            (DeviceUtil.getScreenWidth() * 0.8).toInt(),
            (DeviceUtil.getScreenWidth() * 0.8).toInt()
        )
        imageDownloader.setOnImageLoaderListener(object : ImageDownloader.OnImageLoaderListener {
            override fun onSuccess(url: String, key: String?, bitmap: Bitmap) {
                lastView?.recycle()
            }

            override fun onFail(url: String) {

            }
        })
    }

    fun replaceCards(cards: List<IndexImageInfo>) {
        cardList.clear()
        cardList.addAll(cards)
    }

    fun addCards(cards: List<IndexImageInfo>) {
        cardList.addAll(cards)
    }

    /**
     * Builds VIEW_COUNT + 1 views for positions 5 down to 0, each added above the one before.
     * Position 0 therefore ends on top, and each view's lastView is the view created just before
     * it, which is the card directly beneath. Only the top view accepts touches.
     */
    fun createCards() {
        var prevView: TJCardItemV2View? = null
        var i = VIEW_COUNT
        while (i >= 0) {
            val view = TJCardItemV2View(context)
            view.lastView = prevView
            view.onTJItemListener = CardListener()
            view.onTJItemClickListener = onTJItemClickListener
            refreshView(view, i)
            addView(view, centeredParams)
            currentViewIndex++
            viewsCache.add(view)
            view.tag = viewsCache.size - 1
            view.stackCard(i, 0f)
            if (i == 0) {
                view.setCanTouch(true)
            }
            prevView = view
            --i
        }
        timerTask.startTimer(0, 3000)
    }

    fun hideCards() {
        animate().alpha(0f).scaleX(0.7f).scaleY(0.7f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    visibility = GONE
                }
            }).start()
    }

    fun showCards() {
        // Clearing the listener stops a pending hide animation's end callback from setting the
        // view GONE after it has been shown again.
        animate().alpha(1f).scaleX(1f).scaleY(1f).setListener(null).start()
        visibility = VISIBLE
    }

    fun lockTouch() {
        isCanTouch = false
        lastView?.setCanTouch(false)
    }

    fun unlockTouch() {
        isCanTouch = true
        lastView?.setCanTouch(true)
    }

    private fun refreshView(view: TJCardItemV2View, offset: Int) {
        // An offset past the end of cardList leaves the view unbound, which happens when the list
        // holds fewer than six cards. The placeholder is set before the load so the view never
        // shows an earlier card's image.
        if (offset >= 0 && offset < cardList.size) {
            val indexImageInfo = cardList[offset]
            view.bindData(indexImageInfo)
            view.findViewById<BaseImageView>(R.id.ivImage).setImageResource(R.drawable.pic_nopic)
            view.updateVideoButton(isEnableVideo)
            imageDownloader.load(indexImageInfo.imagePath, view.findViewById<BaseImageView>(R.id.ivImage))
        }
    }

    /**
     * Returns early when info is null, no card has this code, or no child view matches the code.
     */
    fun updateCard(code: String, info: IndexImageInfo?) {
        if (info == null) return
        val indexImageInfo = getCard(code)?.copy(info)
        if (indexImageInfo != null) {
            val view = getView(code)
            if (view != null) {
                view.bindData(indexImageInfo)
                view.resetImage()
                imageDownloader.load(indexImageInfo.imagePath, view.findViewById<BaseImageView>(R.id.ivImage))
            }
        }
    }

    fun updateCards(offset: Int, info: IndexImageInfo?) {
        if (info == null) {
            return
        }
        // Throws when offset is outside cardList. The card takes info only when a matching view
        // exists.
        val card = cardList[offset]
        val code = card.code
        val view = getView(code)
        if (view != null) {
            card.copy(info)
            view.bindData(card)
            view.resetImage()
            imageDownloader.load(card.imagePath, view.findViewById<BaseImageView>(R.id.ivImage))
        }
    }

    fun checkLastView(): Boolean {
        return lastView?.isExpanded() ?: false
    }

    fun refreshLastView() {
        val item = lastView
        if (item != null) {
            val data = item.data
            if (data != null) {
                if (item.isFinished(data)) {
                    item.showFinished()
                } else {
                    item.showUnfinished()
                }
            }
        }
    }

    private fun getCard(code: String): IndexImageInfo? {
        for (card in cardList) {
            if (card.code == code) {
                return card
            }
        }
        return null
    }

    private fun getView(code: String): TJCardItemV2View? {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view is TJCardItemV2View && view.matchesCode(code)) {
                return view
            }
        }
        return null
    }

    /**
     * Brings the bottom view (viewsCache[0]) back to the top, showing the previous card. Only the
     * top card moves back, so nothing happens once currentIndex is 0. The farthest loaded card
     * leaves the views only when every view held a card still to come.
     */
    private fun shiftCard(fromLeft: Boolean, runnable: () -> Unit) {
        if (currentIndex <= 0) return
        currentIndex--
        if (currentViewIndex - currentIndex > VIEW_COUNT + 1) currentViewIndex--
        val returningView = firstView
        val newBottomView = viewsCache[1]
        // The new bottom view has no card beneath it.
        newBottomView.lastView = null
        val topView = lastView
        // The old top view now sits directly beneath the returning view.
        returningView.lastView = topView
        viewsCache.remove(returningView)
        viewsCache.add(returningView)
        removeView(returningView)
        addView(returningView, centeredParams)
        topView?.setCanTouch(false)
        if (fromLeft) {
            // The card starts just off the screen on the side the drag began from.
            returningView.translationX = -returningView.width.toFloat()
        } else {
            returningView.translationX = width.toFloat()
        }
        returningView.translationY = 0f
        returningView.alpha = 1f
        returningView.rotation = 0f
        // It comes back at the top card's size; the restore leaves its transform to the animation.
        returningView.scaleX = 1f
        returningView.scaleY = 1f
        returningView.setCanTouch(false)
        refreshView(returningView, currentIndex)
        returningView.restoreCard {
            runnable.invoke()
            // The card beneath shows the next card; after the last card was swiped out there is none.
            cardList.getOrNull(currentIndex + 1)?.let { topView?.bindData(it) }
            returningView.setCanTouch(true)
        }
        val topCard = returningView.data
        if (topCard != null) {
            GameConfigUtil.INDEX_CARD_CODE_TOP.value(topCard.code)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down event in either edge strip arms the back gesture and records which side
                // it came from.
                if (x < edgePadTouch || x > width - edgePadTouch) {
                    edgePadState = true
                    edgeIsLeft = x < edgePadTouch
                }
                downX = x
            }
            // A touch lifted before the drag fired disarms the gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> edgePadState = false
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(x - downX)
                // A horizontal move of more than 100 px while armed triggers a single shiftCard,
                // and disarming prevents a second shift in the same gesture.
                if (dx > 100 && edgePadState) {
                    shiftCard(edgeIsLeft) {
                        onTJCardListener?.onSwipeStart()
                    }
                    edgePadState = false
                    return super.onTouchEvent(event)
                }
            }
        }
        // Returning true while armed, including on ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        if (edgePadState) return true
        return super.onTouchEvent(event)
    }

    fun startAutoFlip() {
        timerTask.startTimer()
    }

    /**
     * Detaches and stops the image downloader and stops the video polling timer.
     */
    fun release() {
        imageDownloader.cleanListener()
        imageDownloader.stop()
        timerTask.stopTimer()
    }

    /**
     * Each call returns a new params object, so no two children share one.
     */
    private val centeredParams: LayoutParams
        get() {
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.addRule(CENTER_IN_PARENT, TRUE)
            return params
        }

    private inner class CardListener : TJCardItemV2View.CardListener {
        private var bottomView: TJCardItemV2View? = null
        /**
         * bottomView keeps the current bottom view, so onSwipedOut can put the swiped card beneath
         * it.
         */
        override fun onCardSwipeBegin(view: TJCardItemV2View) {
            bottomView = viewsCache[0]
            viewsCache.remove(view)
            viewsCache.add(0, view)
            lastView?.setCanTouch(true)
            view.setCanTouch(false)
            view.lastView?.setCanTouch(true)
            soundPlayer.loadSound(R.raw.move)
        }

        override fun onCardSwipedOut(cardItem: TJCardItemV2View) {
            // The swiped view is unlinked from the card beneath it and linked under the old bottom
            // view. Re-adding it at child index 0 draws it below every other card.
            val nextView = cardItem.lastView
            cardItem.lastView = null
            bottomView?.lastView = cardItem
            this@TJCardListV2View.removeView(cardItem)
            this@TJCardListV2View.addView(cardItem, 0)
            this@TJCardListV2View.lastView?.setCanTouch(true)
            cardItem.translationX = 0f
            nextView?.updateDragProgress(false)
            onTJCardListener?.onCardChanged()
            currentIndex++
            if (currentViewIndex < cardList.size) {
                refreshView(cardItem, currentViewIndex)
                currentViewIndex++
            }
            // Fires when at most one card is left to load, for example when currentViewIndex
            // reaches 9 of 10. With fewer than seven cards it fires on every swipe.
            if (currentViewIndex >= cardList.size - 1) {
                onTJCardListener?.onReachEnd()
            }
            // After the last card has been swiped out, currentIndex equals cardList.size and no
            // top code is saved.
            if (currentIndex >= 0 && currentIndex < cardList.size) {
                GameConfigUtil.INDEX_CARD_CODE_TOP.value(cardList[currentIndex].code)
            }
        }

        override fun onCardSwipeEnd(cardItem: TJCardItemV2View) {}

        override fun onCardReset() {
            soundPlayer.loadSoundWithVolume(0.8f, R.raw.move)
        }

        override fun onCardMoveStart() {

        }
    }

    private inner class TJTimerTask : BaseTimerTask() {
        /**
         * Polls on each tick whether a video ad is ready and updates every card's video button on
         * the UI thread. Once one is ready, isEnableVideo makes later refreshView calls show the
         * button, and the timer stops. The cast assumes every child is a TJCardItemV2View.
         */
        override fun run() {
            val isReady = AdManager.isVideoReady()
            if (isReady) {
                isEnableVideo = true
                RxJavaUtil.runOnUI(object : RxJavaUtil.UITask<Any> {
                    override fun onUIThread() {
                        for (i in 0 until childCount) {
                            val view = getChildAt(i) as TJCardItemV2View
                            view.updateVideoButton(true)
                        }
                    }
                })
                stopTimer()
            } else {
                RxJavaUtil.runOnUI(object : RxJavaUtil.UITask<Any> {
                    override fun onUIThread() {
                        for (i in 0 until childCount) {
                            val view = getChildAt(i) as TJCardItemV2View
                            view.updateVideoButton(false)
                        }
                    }
                })
            }
        }
    }

    interface OnTJCardListener {
        fun onSwipeStart()
        fun onCardChanged()
        fun onReachEnd()
    }

    companion object {
        /**
         * The stack holds VIEW_COUNT + 1 views, so six in total.
         */
        private const val VIEW_COUNT = 5
        val cardSpacing = DeviceUtil.getScreenHeight() * 0.039f
    }
}
