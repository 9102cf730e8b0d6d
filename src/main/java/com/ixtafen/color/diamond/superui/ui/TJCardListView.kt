/*
 * Shows a stack of card views built from cardList and keeps it filled as cards are swiped away; a
 * drag that starts near a side edge brings back the previous card. fillCards builds the first
 * stack of four. CardItemHandler takes each card's swipe callbacks: it advances the front index,
 * reports a position bucket and the front card's code, and adds new cards at the back. Two cursors
 * are shared: currentIndex is the card in front, and cardIndex is the last list entry loaded into
 * a view. Call setCardList and the listener setters before fillCards, because each new view copies
 * onTJItemClickListener when it is created.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.SoundPlayer
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.Tools
import kotlin.math.abs

class TJCardListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    private var currentIndex = 0
    /**
     * Reset target for the easy and new-tag filters; the shown code never changes it from 0.
     */
    private var initialIndex = 0
    private var easyMode = false
    private var newTagMode = false

    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null
    var onTJCardListener: TJCardListener? = null
    private var newSize = 0
    private var lockNextCard = false

    val cardList: MutableList<IndexImageInfo> = ArrayList()
    /**
     * Starts at -1, so the first increment in fillCards loads list entry 0.
     */
    private var cardIndex = currentIndex - 1
    private val imageDownloader = ImageDownloader.getInstance()
    /**
     * Sets the bucket bounds for onPositionChanged. With bestSize 4 and newSize 3, front index 2
     * reports 0, index 5 reports 1 and index 7 reports 2.
     */
    private var bestSize = 4
    private val soundPlayer = SoundPlayer(context)
    private var touchedLeftEdge = false // 记录是否从左侧触摸开始

    init {
        // Sets the default decode size to 80% of screen width, for example 864 px on a 1080 px
        // screen.
        imageDownloader.setDefaultImgSize((DeviceUtil.getScreenWidth() * .8).toInt(), (DeviceUtil.getScreenWidth() * .8).toInt())
        imageDownloader.setOnImageLoaderListener(object : ImageDownloader.OnImageLoaderListener {
            override fun onSuccess(path: String, s: String?, bitmap: Bitmap) {
                // Each successful load calls onRelease on the last child, which is the card drawn
                // on top.
                lastView?.onRelease()
            }

            override fun onFail(path: String) {

            }
        })
        touchedLeftEdge = true // 初始化为触摸左侧
    }

    private var swiping = false

    private var touchStartX = 0f

    fun setLockNextCard(lock: Boolean) {
        lockNextCard = lock
    }

    fun setBestSize(size: Int) {
        bestSize = size
    }

    fun setNewSize(size: Int) {
        newSize = size
    }

    fun setCardList(list: List<IndexImageInfo>) {
        cardList.clear()
        cardList.addAll(list)
    }

    /**
     * Builds four views. Each is inserted at child position 0, so the first entry ends up last in
     * child order and is drawn on top. If the list is short, the extra slots still get views with
     * no data bound. Each view is linked to the one behind it through setLastView, and only the
     * top view accepts touch.
     */
    fun fillCards() {
        var lastView: TJCardItemView? = null
        for (i in 0..3) {
            cardIndex++
            val cardItemView = TJCardItemView(context)
            if (cardIndex < cardList.size) {
                val info = cardList[cardIndex]
                cardItemView.bind(info)
                // The image starts fully transparent and fades in to opaque.
                cardItemView.findViewById<BaseImageView>(R.id.ivImage).alpha = 0f
                cardItemView.findViewById<BaseImageView>(R.id.ivImage).animate().alpha(1f).setListener(null)
                imageDownloader.load(info.imagePath, cardItemView.findViewById(R.id.ivImage))
            }
            cardItemView.onReset()
            cardItemView.index = i
            cardItemView.applyProgress()
            cardItemView.onTJItemClickListener = onTJItemClickListener
            if (lastView != null) {
                lastView.setLastView(cardItemView)
            }
            if (i == 0) {
                cardItemView.setCanTouch(true)
            }
            cardItemView.setOnTJCardItemListener(CardItemHandler())
            addView(cardItemView, 0, centerLayoutParams)
            lastView = cardItemView
        }
    }

    private inner class CardItemHandler : TJCardItemView.TJCardItemListener {

        override fun onDragStart() {

        }

        /**
         * Runs when a swipe starts, before the card leaves. It advances the front index, then
         * resets the stack if a filter mode is on and the new front card does not match it.
         */
        override fun onSwipeStart(itemView: TJCardItemView) {
            soundPlayer.loadSound(R.raw.move)
            currentIndex++
            if(easyMode){
                if (!cardList[currentIndex].isEasy) {
                    currentIndex = initialIndex
                    cardIndex = currentIndex - 1
                    reloadCards()
                    easyMode = false
                }
            }else if(newTagMode){
                val data = cardList[currentIndex]
                if (Tools.getResString(R.string.index_list_item_new_tag) != data.tag) {
                    currentIndex = initialIndex
                    cardIndex = currentIndex - 1
                    reloadCards()
                    newTagMode = false
                }
            }
            // Reports bucket 0 inside the first bestSize cards, 1 inside the next newSize cards,
            // and 2 after that.
            if (currentIndex < bestSize) {
                onTJCardListener?.onPositionChanged(0)
            } else if (currentIndex < bestSize + newSize) {
                onTJCardListener?.onPositionChanged(1)
            } else {
                onTJCardListener?.onPositionChanged(2)
            }
            // Saves the new front card's code only when the index is in range. After swiping the
            // last card, currentIndex equals the list size and nothing is saved.
            if (currentIndex in 0 until cardList.size) {
                GameConfigUtil.INDEX_CARD_CODE_TOP.value(cardList[currentIndex].code)
            }
        }

        override fun onSwipeEnd(itemView: TJCardItemView) {

        }

        /**
         * Cards still flying are excluded from the count, so a removal that leaves three settled
         * cards adds exactly one at the back.
         */
        override fun onSwipeComplete(itemView: TJCardItemView) {
            removeView(itemView)
            val baseViewCount = baseViewCount
            // Tops the stack back up to four cards not flying. For example, three remaining
            // means one prepend.
            if (baseViewCount < 4) {
                val start = 4 - baseViewCount
                for (i in 1..start) {
                    cardIndex++
                    prependCard()
                }
            }
            // Child 0 is the card at the back. It is given state 0 and its progress is applied
            // again.
            val firstView = firstView
            val topView = firstView?.withState(0)
            topView?.applyProgress()
            // Fires only when the front index is exactly five below the end. For 20 cards that is
            // index 15.
            if (currentIndex == cardList.size - 4 - 1) {
                Tools.showToast("onNoCard")
                onTJCardListener?.onNoCard()
            }
            onTJCardListener?.onCardsChanged()
        }

        override fun onCardRestored() {
            soundPlayer.loadSoundWithVolume(0.8f, R.raw.move)
            onTJCardListener?.onCardAnimated()
        }
    }

    /**
     * Walks from the top child down, so the top card gets the next cardIndex first. Because
     * cardIndex was just set to currentIndex - 1, the top card shows currentIndex. Index
     * childCount has no child, and the type check skips it.
     */
    private fun reloadCards() {
        for (i in childCount downTo 0) {
            val child = getChildAt(i)
            if (child is TJCardItemView) {
                child.withState(TJCardItemView.STATE_EXIT)
                cardIndex++
                val data = cardList[cardIndex]
                child.bind(data)
                imageDownloader.load(data.imagePath, child.findViewById(R.id.ivImage))
            }
        }
    }

    /**
     * Child 0 is the card drawn underneath the others. Both getters assume every child is a
     * TJCardItemView.
     */
    private val firstView: TJCardItemView?
        get() = if (childCount > 0) {
            getChildAt(0) as TJCardItemView
        } else null

    val lastView: TJCardItemView?
        get() = if (childCount > 0) {
            getChildAt(childCount - 1) as TJCardItemView
        } else null

    /**
     * Does nothing if cardIndex is outside the list. The new view starts at alpha 0, and the old
     * back card is linked to it.
     */
    private fun prependCard() {
        if (cardIndex < 0 || cardIndex >= cardList.size) return
        val cardItemView = TJCardItemView(context)
        val data = cardList[cardIndex]
        cardItemView.bind(data)
        cardItemView.onTJItemClickListener = onTJItemClickListener
        cardItemView.alpha = 0f
        imageDownloader.load(data.imagePath, cardItemView.findViewById(R.id.ivImage))
        val firstView = firstView
        if (firstView != null) {
            firstView.setLastView(cardItemView)
        }
        cardItemView.setOnTJCardItemListener(CardItemHandler())
        val list = ArrayList<View>()
        list.add(cardItemView)
        // Rebuilds the child order with the new card first, so it sits behind all the others.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            list.add(child)
        }
        removeAllViews()

        for (view in list) {
            // Adds the views with addViewInLayout, which does not request a new layout, and
            // measures each one exactly to the padded container size.
            addViewInLayout(view, -1, centerLayoutParams, true)
            view.measure(width - (paddingLeft + paddingRight) or MeasureSpec.EXACTLY, height - (paddingTop + paddingBottom) or MeasureSpec.EXACTLY)
        }
    }

    /**
     * Does nothing on the first card or the last card. Otherwise both cursors step back by one, so
     * a front index of 3 brings back entry 2.
     */
    private fun moveBack(fromLeft: Boolean) {
        if (currentIndex <= 0 || currentIndex >= cardList.size - 1) {
            return
        }

        currentIndex--
        cardIndex--

        val info = cardList[currentIndex]
        insertCard(fromLeft, info)
        if (currentIndex < bestSize) {
            onTJCardListener?.onPositionChanged(0)
        } else if (currentIndex < bestSize + newSize) {
            onTJCardListener?.onPositionChanged(1)
        } else {
            onTJCardListener?.onPositionChanged(2)
        }
    }

    /**
     * Puts a card on top that slides in from off screen. The previous top card stops taking touch,
     * and the new card links to it as the one behind.
     */
    private fun insertCard(fromLeft: Boolean, cardItemData: IndexImageInfo, onFinish: () -> Unit = {}) {
        val cardItemView = TJCardItemView(context)
        cardItemView.bind(cardItemData)
        cardItemView.onTJItemClickListener = onTJItemClickListener
        cardItemView.alpha = 1f
        val lastView = lastView
        if (lastView != null) {
            lastView.setCanTouch(false)
        }
        cardItemView.onReset()
        imageDownloader.load(cardItemData.imagePath, cardItemView.findViewById(R.id.ivImage))
        cardItemView.withState(0)
        cardItemView.setLastView(lastView)
        cardItemView.setCanTouch(true)
        cardItemView.setProgress(1f)
        cardItemView.setOnTJCardItemListener(CardItemHandler())
        // A left-edge drag starts the card one card-width to the left; otherwise it starts at the
        // container's right edge.
        if (fromLeft) {
            cardItemView.translationX = -cardItemView.width.toFloat()
        } else {
            cardItemView.translationX = width.toFloat()
        }
        cardItemView.animateToCenter {
            onFinish()
        }

        // The card is added last so it draws on top. Removing child 0 then drops the back card,
        // keeping the view count the same.
        addView(cardItemView, centerLayoutParams)
        removeViewAt(0)
        // Saves the code of the card just brought back as the front card.
        cardItemView.data?.let { GameConfigUtil.INDEX_CARD_CODE_TOP.value(it.code) }
    }

    /**
     * Gives the top child depth 0, the one under it depth 1, and so on, then applies each card's
     * progress.
     */
    private fun relayoutCards() {
        var normalViewIndex = 0
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i) as TJCardItemView
            child.index = normalViewIndex
            normalViewIndex++
            child.applyProgress()
        }
    }

    private val centerLayoutParams: LayoutParams
        get() {
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A fresh params object is built for every view.
            layoutParams.addRule(CENTER_IN_PARENT, TRUE)
            return layoutParams
        }

    /**
     * Width of each edge band is 10% of screen width, for example 108 px on a 1080 px screen.
     */
    private var edgeWidth = DeviceUtil.getScreenWidth() * 0.1f
    /**
     * A press inside either edge band starts an edge gesture. While it lasts, this view consumes
     * the events; all other events go to the RelativeLayout handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = x

                // 检测左边缘和右边缘触摸
                if (x < edgeWidth || x > width - edgeWidth) {
                    swiping = true
                    touchedLeftEdge = x < edgeWidth
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // 检测滑动距离
                if (abs(x - touchStartX) > 100 && swiping) {
                    moveBack(touchedLeftEdge)
                    swiping = false
                }
            }

            // A touch lifted before the drag fired ends the edge gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> swiping = false
        }


        // 从边缘开始的滑动由自身处理
        return if (swiping) {
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * After every layout pass, depth indices are assigned again from the current child order.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        relayoutCards()
    }

    override fun removeView(v: View?) {
        super.removeView(v)
    }

    override fun addView(child: View?) {
        super.addView(child)
    }

    /**
     * onPositionChanged receives only 0, 1 or 2, which are the buckets set by bestSize and
     * newSize.
     */
    interface TJCardListener {
        fun onNoCard()

        fun onPositionChanged(position: Int)

        fun onCardsChanged()

        fun onCardAnimated()
    }

    /**
     * Counts children whose state is not STATE_FLY.
     */
    private val baseViewCount: Int
        get() {
            var count = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i) as TJCardItemView
                // Flying cards are not counted toward the four-card stack.
                if (child.state != TJCardItemView.STATE_FLY) count++
            }
            return count
        }

    companion object {
        /**
         * Screen width is read once, when the companion object is initialized.
         */
        val screenWidth: Int = DeviceUtil.getScreenWidth()
    }
}
