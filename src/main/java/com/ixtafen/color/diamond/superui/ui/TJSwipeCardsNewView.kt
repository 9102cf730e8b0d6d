/*
 * Shows a list of image cards as a stack that the user drags off to either side, and lets the
 * previous card be pulled back in from a screen edge. Child view 0 is the bottom of the stack and
 * the last child is the top; currentIndex and bottomIndex track which list items those two views
 * hold. TjViewDragHelper feeds touches to DragCallback, and its position callbacks update
 * swipeProgress and saved positions, after which layoutCards restacks the other cards. Each card's
 * view tag marks whether it is resting, being dragged, or flying out. onLayout restores saved
 * positions for cards that are dragged or flying out.
 */
package com.ixtafen.color.diamond.superui.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.TjViewDragHelper
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileDownloader
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import kotlin.math.abs

class TJSwipeCardsNewView : RelativeLayout {
    /**
     * Lets the host learn when the stack is close to the end of the list, so it can fetch more
     * items.
     */
    interface OnCardListener {
        /** Вызывается, когда до конца списка остаётся несколько карточек  */
        fun onCardsNearEnd()
    }

    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null

    /**
     * Same effect as assigning onTJCardListener directly.
     */
    fun setTJCardListener(onTJCardListener: OnCardListener) {
        this.onTJCardListener = onTJCardListener
    }

    var onTJCardListener: OnCardListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Images are requested as a square whose side is 80% of the screen width; the load
        // listener ignores both outcomes.
        imageDownloader.setDefaultImgSize(
            (DeviceUtil.getScreenWidth() * 0.8).toInt(),
            (DeviceUtil.getScreenWidth() * 0.8).toInt()
        )
        imageDownloader.setOnImageLoaderListener(object : ImageDownloader.OnImageLoaderListener {
            override fun onFail(url: String) {
            }
            override fun onSuccess(url: String, path: String?, bitmap: Bitmap) {
            }
        })
    }

    /**
     * Card pulled in from the left or right edge and not yet released; while set, further edge
     * drags reuse it instead of creating another.
     */
    private var topCard: TJSwipeCardsItemView? = null
    /**
     * List index of the item shown on the top card; it falls when a card is pulled back in and
     * rises when a flung card is removed.
     */
    private var currentIndex = 0
    /**
     * baseLeft, baseTop, cardWidth and cardHeight stay 0 until initCardSize copies them from the
     * first card that has a size.
     */
    private var baseLeft = 0
    private var baseTop = 0
    /**
     * Range 0 to 1: how far the dragged card's centre is from the screen centre, relative to half
     * the screen width.
     */
    private var swipeProgress = 0f
    private var cardHeight = 0
    private var cardWidth = 0
    private var lastLeft = 0
    private var lastTop = 0
    private var draggingView: View? = null
    private val imageDownloader: ImageDownloader = ImageDownloader.getInstance()
    private val swipeHelper =
        TjViewDragHelper.create(this, DragCallback()).setDragEnabled(true)

    /** Контент списка  */
    private val cardInfos: MutableList<IndexImageInfo> = ArrayList()
    /**
     * Evaluated after currentIndex, so it starts at -1 and the first addBottomCard loads item 0.
     */
    private var bottomIndex = currentIndex - 1


    //region Карточки
    private val cardPositions = HashMap<String, Point>()

    /** Добавляет карту внизу  */
    private fun addBottomCard(): TJSwipeCardsItemView {
        // Index 0 places the view under every existing card, and it loads the item after the
        // previous bottom one.
        bottomIndex++
        val swipeView = newCardView
        loadCardImage(bottomIndex, swipeView)
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(CENTER_IN_PARENT, TRUE)
        swipeView.tag = TAG_DEFAULT
        addView(swipeView, 0, lp)
        return swipeView
    }

    /** Добавляет card в начале списка  */
    private fun addTopCard(): TJSwipeCardsItemView {
        // The new view is added last, so it draws above the stack and holds the item before the
        // current top.
        currentIndex--
        val swipeView = newCardView
        if (currentIndex in cardInfos.indices) {
            GameConfigUtil.INDEX_CARD_CODE_TOP.value(cardInfos[currentIndex].imageCode)
        }
        swipeView.apply { alpha = 1f }
        loadCardImage(currentIndex, swipeView)
        swipeView.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        swipeView.tag = TAG_DEFAULT
        addView(swipeView)
        return swipeView
    }

    /**
     * Keeps bottomIndex in step with the view removed from position 0, so a later addBottomCard
     * reloads that same item.
     */
    private fun removeBottomCard() {
        bottomIndex--
        removeViewAt(0)
    }

    /** Удаляет карту из отрисовки  */
    private fun removeCardView(swipeView: View) {
        // Moves the top index forward past the removed card and passes the new top item's
        // imageCode to GameConfigUtil.
        currentIndex++
        if (currentIndex in cardInfos.indices) {
            GameConfigUtil.INDEX_CARD_CODE_TOP.value(cardInfos[currentIndex].imageCode)
        }
        removeView(swipeView)
    }
    //endregion

    //region Загрузка изображения
    private fun loadCardImage(index: Int, swipeView: TJSwipeCardsItemView) {
        if (index in cardInfos.indices) {
            val item = cardInfos[index]
            swipeView.bindImageInfo(item)

            // A card view is reused with a new item, so its state is reset when the file has not
            // been downloaded yet.
            if (!FileUtil.exists(FileDownloader.getFilePath(item.imagePath))) {
                swipeView.resetState()
            }
            imageDownloader.load(item.imagePath, swipeView.findViewById<BaseImageView>(R.id.ivImage))
        }
    }
    //endregion

    //region Позиция карточки
    private fun layoutCards() {
        // index is a card's depth from the top of the stack, counting dragged cards but not cards
        // flying out.
        var index = 0
        for (i in childCount - 1 downTo 0) {
            val swipeView = getChildAt(i) as TJSwipeCardsItemView
            val tag = swipeView.tag
            if (tag == TAG_NEXT) continue
            // Only the top four counted cards are shown; deeper ones are made transparent but
            // still counted.
            if (index >= 4) {
                swipeView.apply { alpha = 0f }
                index++
                continue
            }
            initCardSize(swipeView)
            // Dragged cards keep the position the drag helper gives them; only resting cards are
            // restacked.
            if (tag == TAG_DEFAULT) {
                // Each level down shrinks by 5% and moves 70 px lower, and dragging pulls cards up
                // toward the level above. For example, depth 1 with progress 0.5 gives scale 0.975
                // and top baseTop + 35.
                val newScale: Float = 1f - 0.05f*index + (0.05f * swipeProgress)
                val margin = 70f

                /////Set card Top////
                swipeView.top = baseTop + margin.toInt() * index - (swipeProgress * margin).toInt()
                swipeView.bottom = swipeView.top + cardHeight
                ////Set card scale///

                if (!swipeView.isExpanded()) {
                    swipeView.scaleX = newScale
                    swipeView.scaleY = newScale
                }
                ///Alpha
                if (i == 0 && childCount > 1){
                    swipeView.alpha = swipeProgress
                } else {
                    swipeView.apply { alpha = 1f }
                }
            }
            index++
        }
    }

    /** Убирает view за экран  */
    private fun dismissCard(swipeView: View, xvel: Float, yvel: Float) {
        // Only the sign of xvel counts: negative flies past the left edge, positive past the right
        // edge, and zero keeps the current left.
        val endX: Float = when {
            xvel < 0 -> -swipeView.width * 1.3f
            xvel > 0 -> width + swipeView.width * 0.3f
            else -> swipeView.left.toFloat()
        }
        val endY = swipeView.top.toFloat()
        swipeView.tag = TAG_NEXT
        Tools.printLog("nextCard")
        swipeProgress = 0f
        draggingView = null
        // The count is taken after this card is tagged as flying out, so a new bottom card is
        // added only while fewer than four other cards remain and the list has items left. It
        // starts transparent and layoutCards fades it in.
        if (bottomIndex < cardInfos.size - 1 && noNextViewCount < 4) addBottomCard().apply { alpha = 0f }
        swipeHelper.animateViewTo(swipeView, endX.toInt(), endY.toInt(), 1380)
        // The item is marked read on an IO thread so the database write does not block the fling
        // animation.
        RxJavaUtil.runOnIOThread(
            object : RxJavaUtil.IOTask<Any?> {
                override fun onIOThread() {
                    if (swipeView is TJSwipeCardsItemView) {
                        val item = swipeView.imageInfo
                        if (item != null) {
                            ImageDao.updateRead(item.code, true)
                        }
                    }
                }

            }
        )
        layoutCards()
    }

    /**
     * Counts child views not tagged as flying out.
     */
    private val noNextViewCount: Int
        get() {
            var count = 0
            for (i in 0 until childCount) {
                val swipeView = getChildAt(i)
                if (swipeView.tag != TAG_NEXT) count++
            }
            return count
        }

    /**
     * Each access builds a new view that uses the listener set at that time.
     */
    private val newCardView: TJSwipeCardsItemView
        get() {
            val swipeView = TJSwipeCardsItemView(context)
            swipeView.onTJItemClickListener = onTJItemClickListener
            return swipeView
        }
    //endregion

    private fun initCardSize(swipeView: View) {
        // Centres the base position on this card; each value is set once, and a value that comes
        // out 0 is retried on a later call.
        if (baseLeft == 0) baseLeft = (width - swipeView.width) / 2
        if (baseTop == 0) baseTop = (height - swipeView.height) / 2
        if (cardWidth == 0) cardWidth = swipeView.width
        if (cardHeight == 0) cardHeight = swipeView.height
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return swipeHelper.onTouchEvent(event!!)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return swipeHelper.onInterceptTouchEvent(event!!)
    }

    /**
     * The parent's layout re-centres every child, so dragged and flying cards are moved back to
     * their saved positions before restacking.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        Tools.printLog("onLayout")
        for (i in 0 until childCount) {
            val swipeView = getChildAt(i)
            if (swipeView is TJSwipeCardsItemView) {
                if (swipeView.getTag() == TAG_NEXT || swipeView.getTag() == TAG_DRAG) {
                    Tools.printLog("view.tag == TAG_NEXT--$i")
                    val item = swipeView.imageInfo
                    if (item != null) {
                        val point = cardPositions[item.code]
                        if (point != null) {
                            swipeView.offsetLeftAndRight(point.x - swipeView.left)
                            swipeView.offsetTopAndBottom(point.y - swipeView.top)
                        }
                    }
                }
            }
        }
        layoutCards()
    }

    private inner class DragCallback : TjViewDragHelper.OnTjViewDragHelperListener {
        override fun onHorizontalSwipe(view: View, isMove: Boolean): Boolean {
            return true
        }

        override fun onVerticalSwipe(view: View, isMove: Boolean): Boolean {
            return true
        }

        /**
         * Any movement marks the view as dragged, which takes it out of restacking in layoutCards,
         * and the position is returned unchanged, so there is no clamping.
         */
        override fun clampViewPositionHorizontal(targetView: View, left: Int, dx: Int): Int {
            targetView.tag = TAG_DRAG
            draggingView = targetView
            return left
        }

        override fun clampViewPositionVertical(targetView: View, top: Int, dy: Int): Int {
            targetView.tag = TAG_DRAG
            draggingView = targetView
            return top
        }

        override fun findViewsForEdge(edge: Int, flags: Int): Array<View> {
            // The left and right edges pull the previous card back in from that side. While that card
            // is still pending, it is reused; otherwise one is created only for flags 2 and
            // only when a previous item exists. An empty array means nothing is dragged.
            if (edge == TjViewDragHelper.EDGE_LEFT) {
                if (topCard != null) {
                    return arrayOf<View>(topCard!!)
                } else if (flags == 2) {
                    if (currentIndex > 0) {
                        val topCard = addTopCard()
                        val params = (topCard.layoutParams as LayoutParams)
                        // Starts the card one card width past the left edge, and the bottom card
                        // is dropped so at most four views stay attached.
                        params.leftMargin = -cardWidth
                        topCard.left = -cardWidth
                        if (childCount > 4) removeBottomCard()
                        this@TJSwipeCardsNewView.topCard = topCard
                        return arrayOf<View>(topCard)
                    }
                }
            } else if (edge == TjViewDragHelper.EDGE_RIGHT) {
                if (topCard != null) {
                    return arrayOf<View>(topCard!!)
                } else if (flags == 2) {
                    if (currentIndex > 0) {
                        val topCard = addTopCard()
                        val params = (topCard.layoutParams as LayoutParams)
                        // Starts the card just past the right edge of this view.
                        params.leftMargin = width
                        params.rightMargin = width + cardWidth
                        topCard.left = width
                        topCard.x = width.toFloat()
                        if (childCount > 4) removeBottomCard()
                        this@TJSwipeCardsNewView.topCard = topCard
                        return arrayOf<View>(topCard)
                    }
                }
            }
            return arrayOf<View>()
        }

        override fun onViewReleased(edge: Int, targetView: View, xvel: Float, yvel: Float) {
            // targetX is the horizontal centre of the released card.
            val targetX = targetView.left + cardWidth / 2

            when (edge) {
                // Края 1 и 3: возврат карточки, вытянутой с края
                TjViewDragHelper.EDGE_LEFT, TjViewDragHelper.EDGE_RIGHT -> {
                    // CENTER_IN_PARENT is restored and the margins are cleared so later layouts
                    // centre the card. It slides to the same resting point that EDGE_CENTER uses when a
                    // card snaps back.
                    val params = topCard!!
                        .layoutParams as LayoutParams
                    params.addRule(CENTER_IN_PARENT, TRUE)
                    params.leftMargin = 0
                    params.rightMargin = 0
                    topCard = null
                    swipeHelper.animInterpolator = DecelerateInterpolator()
                    targetView.tag = TAG_DEFAULT
                    swipeHelper.smoothSlideViewTo(targetView, baseLeft, baseTop - 210)
                }

                TjViewDragHelper.EDGE_CENTER -> {
                    // The card stays if |xvel| is at most 1000 and its centre is between 35% and
                    // 70% of the screen width. With a 1080 px screen, that range is 378 to 756, so
                    // a centre at 540 springs back and a centre at 300 is dismissed to the left.
                    if (!(Math.abs(xvel) > 1000 || targetX < screenWidth / 2f * 0.7f || targetX > screenWidth * 0.7f)) {
                        targetView.tag = TAG_DEFAULT
                        swipeHelper.animInterpolator = AnticipateOvershootInterpolator(2f)
                        swipeHelper.smoothSlideViewTo(targetView, baseLeft, baseTop - 210)
                        return
                    }
                    swipeHelper.animInterpolator = DecelerateInterpolator()

                    if (childCount > 1) {
                        // Fires only when the card being dismissed is the fifth from the end; for
                        // example, with 20 items that is index 15.
                        if (currentIndex == (cardInfos.size - 4) - 1) {
                            onTJCardListener?.onCardsNearEnd()
                        }
                        // The card's position decides the direction before its velocity does;
                        // velocity is used only for a fast fling released near the centre.
                        if (targetX < screenWidth / 2f * 0.7f) {
                            dismissCard(targetView, -1f, yvel)
                        } else if (targetX > screenWidth * 0.7f) {
                            dismissCard(targetView, 1f, yvel)
                        } else {
                            dismissCard(targetView, xvel, yvel)
                        }
                    } else {
                        // The only card left is never dismissed; it springs back instead.
                        targetView.tag = TAG_DEFAULT
                        swipeHelper.animInterpolator = AnticipateOvershootInterpolator(2f)
                        swipeHelper.smoothSlideViewTo(targetView, baseLeft, baseTop - 210)
                    }
                }
            }
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Float,
            dy: Float
        ) {
            initCardSize(changedView)

            if (changedView is TJSwipeCardsItemView) {
                val view = changedView
                val item = view.imageInfo
                if (item != null) {
                    if (!cardPositions.containsKey(item.code)) {
                        cardPositions[item.code] = Point(view.left, view.top)
                    } else {
                        val point = cardPositions[item.code]
                        if (point != null) {
                            point.x = view.left
                            point.y = view.top
                        }
                    }
                }

                // Only the card being dragged changes swipeProgress. For example, with a 1080 px
                // screen, an 864 px card and left 200, the centre is 632, and 92/540 gives 0.17.
                if (draggingView === changedView) {
                    lastLeft = view.left
                    lastTop = view.top
                    val screenX = screenWidth / 2
                    swipeProgress = abs(view.left + (cardWidth / 2) - screenX).toFloat() / screenX
                    if (swipeProgress > 1) {
                        swipeProgress = 1f
                    }
                    if (swipeProgress < 0) swipeProgress = 0f
                }
                layoutCards()
                view.updateRotation()
            }
        }

        override fun onViewDragEnd(view: View) {
            // A card that has finished flying out is hidden before removal, so it cannot flash
            // back during the next layout.
            if (view.tag == TAG_NEXT) {
                view.apply { alpha = 0f }
                view.visibility = GONE
                view.tag = null
                if (draggingView === view) swipeProgress = 0f
                // On the last item the view is left attached but hidden, and currentIndex stays on
                // it.
                if (currentIndex < cardInfos.size - 1) {
                    if (view is TJSwipeCardsItemView) {
                        val item = view.imageInfo
                        if (item != null) {
                            if (cardPositions.containsKey(item.code)) {
                                cardPositions.remove(item.code)
                            }
                        }
                    }
                    removeCardView(view)
                }
            } else {
                // A card that has settled after springing back or being pulled in returns to
                // normal restacking.
                view.tag = TAG_DEFAULT
            }
            Tools.printLog("onAnimEnd")
            layoutCards()
        }
    }

    companion object {
        /**
         * Read once, when the class is first used; the release thresholds and swipeProgress use
         * the screen width, not this view's width.
         */
        private val screenWidth: Int = DeviceUtil.getScreenWidth()

        /**
         * Values kept in each card's view tag.
         */
        private const val TAG_DEFAULT = 1000
        private const val TAG_NEXT = TAG_DEFAULT + 1
        private const val TAG_DRAG = TAG_NEXT + 1
    }
}
