/*
 * Shows a stack of image cards that the user drags with a touch helper: swiping the top card away
 * fast enough sends it off screen, and dragging in from a side edge pulls a card back onto the top
 * of the stack. The cards list holds the data, and each child view draws one entry. frontIndex
 * tracks the entry bound to the card added behind the stack, and bottomIndex tracks the entry
 * bound to the card on top. Every add or remove of a child is followed by layoutCardStack, which
 * renumbers the tags and resets topIndex. The drag callback compares each child's tag with
 * topIndex to decide which card a finished drag belongs to.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.TjViewDragHelper
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.Tools

class TJSwipeCardsView : RelativeLayout {
    companion object {
        // Offset used to place a card pulled back in from the side of the view
        private val peekWidth = Tools.dpToPx(280)
    }
    private val cards = mutableListOf<IndexImageInfo>()
    private var originX = 0
    private var originY = 0
    private var swipingView: TJSwipeCardsItemView? = null
    private val dragHelper: TjViewDragHelper
    private var topIndex = 0
    private var bottomIndex = 0
    /**
     * Starts at -1 so that the first addFrontCard binds entry 0.
     */
    private var frontIndex = -1
    /**
     * Set by flingOut and read by onViewDragEnd, which rotates the stack only after a card has
     * been thrown out.
     */
    private var animating = false
    private val imageDownloader=ImageDownloader.getInstance()
    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null


    constructor(context: Context?,set: AttributeSet?) : super(context,set) {
        // Images are decoded at 80% of the screen width on both sides, so a 1080 px wide screen
        // gives 864 x 864.
        imageDownloader.setDefaultImgSize(
            (DeviceUtil.getScreenWidth()*0.8).toInt(),
            (DeviceUtil.getScreenWidth()*0.8).toInt())
        dragHelper=TjViewDragHelper.create(this,CardDragCallback())
        topIndex=3

    }

    /**
     * Inserts the next entry at child index 0, which is drawn first and so sits at the back of the
     * stack.
     */
    private fun addFrontCard(){
        frontIndex++
        val view=createCardView()
        bindCard(frontIndex, view)
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT, TRUE)
        view.layoutParams=params
        view.tag = 0
        addView(view, 0, params)
    }

    /**
     * Binds the entry before the current bottomIndex and appends it as the last child, so it is
     * drawn over every other card.
     */
    private fun addBottomCard():TJSwipeCardsItemView{
        bottomIndex--
        val count = childCount
        val view= createCardView()
        bindCard(bottomIndex, view)
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_VERTICAL, TRUE)
        view.layoutParams=params
        view.tag = count
        addView(view, params)
        return view
    }

    private fun removeBottomCard() {
        // Removes the last child, which is the top card, and moves bottomIndex forward to the
        // entry that now shows.
        bottomIndex++
        removeViewAt(childCount-1)
    }

    private fun removeFrontCard() {
        frontIndex--
        removeViewAt(0)
    }

    private fun bindCard(position: Int, card: TJSwipeCardsItemView) {
        // An out-of-range position leaves the view unbound rather than throwing.
        if (position < 0 || position >= cards.size) return

        val imageInfo = cards[position]
        card.bindImageInfo(imageInfo)
        imageDownloader.load(imageInfo.imagePath, card.findViewById<BaseImageView>(R.id.ivImage))
    }

    // Lifts and enlarges each child a little more than the one below it; the last child is the top card
    private fun layoutCardStack() {
        val count = childCount
        for (index in 0 until count) {
            val child = getChildAt(index) ?: continue

            // With four children the scales are 1.00, 1.02, 1.04 and 1.06, and the lifts are 0,
            // 30, 60 and 90 px upward.
            val scale = index * 0.02f + 1.0f
            child.tag = index
            child.animate()
                .translationY((-30 * index).toFloat())
                .scaleY(scale)
                .scaleX(scale)
                .setListener(CardScaleListener(child, scale))

            val height = child.height
            // Moves the layout bounds up to match the translation while keeping the measured
            // height.
            child.top = child.top - 30 * index
            child.bottom = child.top + height

        }
        topIndex = count - 1
    }

    private fun createCardView(): TJSwipeCardsItemView {
        val view= TJSwipeCardsItemView(context)
        view.onTJItemClickListener = onTJItemClickListener
        return view
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return dragHelper.onTouchEvent(event!!)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return dragHelper.onInterceptTouchEvent(ev!!)
    }

    /**
     * Throws the released card past the side it was moving toward. With a 300 px card, a leftward
     * throw ends at -390 and a rightward one ends at width + 90. A zero x velocity keeps the
     * card's current left, and the card's top is never changed.
     */
    private fun flingOut(releasedChild: View, xVel: Float, yVel: Float) {
        val finalX: Float
        val finalY: Float

        if (xVel < 0) {
            finalX = -releasedChild.width * 1.3f
        } else if (xVel > 0) {
            finalX = width + releasedChild.width * 0.3f
        } else {
            finalX = releasedChild.left.toFloat()
        }
        finalY = releasedChild.top.toFloat()

        dragHelper.animateViewTo(releasedChild, finalX.toInt(), finalY.toInt(), 480)
        animating = true
    }

    // Keeps the card's image at its own size while the card itself is scaled
    private class CardScaleListener(private val view: View, private val scale: Float) : TJAnimatorListener {

        override fun onAnimationStart(animator: Animator) {
            super.onAnimationStart(animator)
            // Scales the image by the inverse of the card's scale, so a 1.04 card gives the image
            // 0.9615 and the net image size stays near 1.
            view.findViewById<BaseImageView>(R.id.ivImage).animate()
                .scaleY(1 / scale)
                .scaleX(1 / scale)
        }
    }


    private inner class CardDragCallback : TjViewDragHelper.OnTjViewDragHelperListener {
        override fun getViewHorizontalRange(child: View): Int {
            return super.getViewHorizontalRange(child)
        }

        override fun getViewVerticalRange(child: View): Int {
            return super.getViewVerticalRange(child)
        }
        override fun clampViewPositionHorizontal(targetView: View, left: Int, dx: Int): Int {
            // Both branches return the proposed left, so every child moves freely on this axis.
            val selectIndex = topIndex
            var index = 0

            targetView.tag?.let {
                if (it is Int) index = it
            }

            if (selectIndex != index) {
                return left
            }

            return left
        }

        override fun clampViewPositionVertical(targetView: View, top: Int, dy: Int): Int {
            val selectIndex = topIndex
            var index = 0

            targetView.tag?.let {
                if (it is Int) index = it
            }

            if (selectIndex != index) {
                return top
            }

            return top
        }

        /**
         * Pulls a card in from a side edge. A drag that is already in progress keeps the same
         * view. A new card is only made when flags is 2 and an earlier entry exists. When the
         * stack already holds four cards, the back one is dropped so the count stays the same.
         */
        override fun findViewsForEdge(edgeFlags: Int, flags: Int): Array<View> {

            if (edgeFlags == TjViewDragHelper.EDGE_LEFT) {
                when {
                    swipingView != null -> return arrayOf(swipingView!!)
                    flags == 2 && bottomIndex > 0 -> {
                        val child =addBottomCard()
                        (child.layoutParams as LayoutParams).leftMargin = -peekWidth
                        // The card starts shifted left by peekWidth. If peekWidth were 840 px, the
                        // card's left edge would sit at -840.
                        child.left = -peekWidth
                        if (topIndex >= 3) {
                            removeFrontCard()
                        }
                        layoutCardStack()
                        swipingView = child
                        return arrayOf(swipingView!!)
                    }
                }
            } else if (edgeFlags == TjViewDragHelper.EDGE_RIGHT) {
                when {
                    swipingView != null -> return arrayOf(swipingView!!)
                    flags == 2 && bottomIndex > 0 -> {
                        val child = addBottomCard()
                        (child.layoutParams as LayoutParams).leftMargin = width - peekWidth / 3
                        (child.layoutParams as LayoutParams).rightMargin =
                            width - (peekWidth / 3 - peekWidth)
                        child.left = width - peekWidth/3
                        if (topIndex >= 3) {
                            removeFrontCard()
                        }
                        layoutCardStack()
                        swipingView = child
                        return arrayOf(swipingView!!)
                    }
                }
            }

            return emptyArray()


        }

        override fun onViewReleased(edge: Int, targetView: View, xVel: Float, yVel: Float) {
            // The resting position is computed once, from the first released card, and then
            // reused. A 1080 px wide view with an 864 px card gives originX 108.
            if (originX == 0) originX = (width - targetView.width) / 2
            if (originY == 0) originY = (height - targetView.height) / 2

            when (edge) {
                TjViewDragHelper.EDGE_LEFT, TjViewDragHelper.EDGE_RIGHT -> {
                    // A card pulled in from an edge always goes back to the center. Clearing
                    // swipingView lets the next edge drag create a new card.
                    val layoutParams = swipingView!!.layoutParams as LayoutParams
                    layoutParams.addRule(CENTER_IN_PARENT, TRUE)
                    layoutParams.leftMargin = 0

                    swipingView = null
                    animating = false
                    dragHelper.smoothSlideViewTo(targetView, originX, originY)
                }
                TjViewDragHelper.EDGE_CENTER -> when {
                    // A throw needs more than 1000 on the x velocity, and an entry must remain
                    // after the top one. Otherwise the card slides back.
                    Math.abs(xVel) > 1000 -> {
                        if (bottomIndex < cards.size - 1) {
                            flingOut(targetView, xVel, yVel)
                        } else {
                            animating = false
                            dragHelper.smoothSlideViewTo(targetView, originX, originY)
                        }
                    }
                    else -> {
                        animating = false
                        dragHelper.smoothSlideViewTo(targetView, originX, originY)
                    }
                }
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Float, dy: Float) {
            if (changedView is TJSwipeCardsItemView) {
                // Updates the card's tilt on every move, so the rotation follows the drag.
                changedView.updateRotation()
            }
        }

        override fun onViewDragEnd(view: View) {
            // Ignores drags that end on any card other than the top one, found by comparing its
            // tag with topIndex.
            val selectIndex = topIndex
            var index: Int? = null

            view.tag?.let {
                if (it is Int) index = it
            }

            if (selectIndex != index) {
                return
            }

            if (animating) {
                animating = false

                if (bottomIndex < cards.size - 1) {
                    // After a throw, this removes the thrown top card, adds the next unseen entry
                    // at the back, and then restacks the cards.
                    removeBottomCard()
                }
                if (frontIndex < cards.size - 1) {
                    addFrontCard()
                }
                layoutCardStack()
            }
        }

        override fun onHorizontalSwipe(view: View, movedRight: Boolean): Boolean {
            // Returns true for every view and direction.
            return true;
        }

        override fun onVerticalSwipe(view: View, movedUp: Boolean): Boolean {
            return true;
        }

    }
}
