/*
 * A swipeable card for a stacked deck: it inflates a card layout, binds an IndexImageInfo to its
 * tag, lock and like widgets, and lets the top card be dragged and flung away. Touch passes from
 * onInterceptTouchEvent, which claims the gesture after 15 px of movement, into onTouchEvent,
 * which moves the card by translation and calls updateDragProgress. That progress flows through
 * applyProgress down the lastView chain, so the cards beneath scale up and rise. On release either
 * flingAway or a return animation runs through PositionAnimator, whose updates, like
 * computeScroll, set alpha from state and feed progress back in. Tapping the image toggles an
 * unlock panel or a pause panel, which share expand and collapse, and every action is reported
 * through onTJItemClickListener as an integer code from 1 to 6.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTJItemClickListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.PointFEvaluator
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

/**
 * One card of the deck; cards are linked top to bottom with setLastView, so progress on one card
 * drives the card below it.
 */
class TJCardItemView : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only bind sets this; the click handlers that use data!! throw if they fire before bind.
     */
    var data: IndexImageInfo? = null
        private set
    /**
     * Stack position, 0 on top; applyProgress shrinks the card by 0.09 and lowers it by 80 px per
     * level.
     */
    var index = 0
    /**
     * 0 means resting in the stack, otherwise STATE_DRAG, STATE_FLY or STATE_EXIT; applyProgress
     * lays the card out only at 0, and the animations pick alpha from it.
     */
    var state = 0
        private set
    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null
    private var scroller: Scroller? = null
    /**
     * Raw point of the ACTION_DOWN seen by onInterceptTouchEvent, used only for the 15 px slop
     * test.
     */
    private var interceptDownX: Float = -1f
    private var interceptDownY: Float = -1f
    //完全消失的角度
    private val maxRotation = 15
    private var detached = false
    //监听
    private var listener: TJCardItemListener? = null
    //最后一个View
    private var lastView: TJCardItemView? = null
    //滑动进度
    private var progress = 0f
    //触摸ACTION_DOWN的时候X座标
    private var downRawX = 0f
    //触摸ACTION_DOWN的时候Y座标
    private var downRawY = 0f
    //触发ACTION_DOWN时候的X轴的偏移
    private var startTranslationX = 0f
    //触发ACTION_DOWN时候的Y轴的偏移
    private var startTranslationY = 0f
    /**
     * Makes onDragStart fire once per gesture; it is cleared on up or cancel.
     */
    private var dragStarted = false
    private val viewConfiguration = ViewConfiguration.get(context)
    /**
     * 0 means no gesture is being timed; the release speed divides by the time elapsed since this
     * value.
     */
    private var gestureStartTime = 0L
    /**
     * True while either panel is open; an image tap uses it to decide whether to open, act or
     * close.
     */
    private var showingActions = false
    private val animDuration = 220L

    //初始化，添加子View到布局容器中
    init {
        // Inflating with this as root attaches the layout's children directly to this card.
        View.inflate(context, R.layout.swipe_cards_item_view_layout, this)
        findViewById<ConstraintLayout>(R.id.conLayout).apply {
            val layoutParams = layoutParams
            if (layoutParams != null) {
                // The inner card is sized to 80% of the screen width, e.g. 1080 px gives 864 px.
                layoutParams.width = (DeviceUtil.getScreenWidth() * 0.8f).toInt()
            }
        }
        // A clickable view consumes ACTION_DOWN in super.onTouchEvent, so it keeps receiving the
        // MOVE and UP events that drive the drag.
        isClickable = true
        // Unlocked with a configCode: the first tap opens the pause panel and a later tap reports
        // code 2. Unlocked without one: reports code 1. Locked: toggles the unlock panel.
        findViewById<BaseImageView>(R.id.ivImage).setOnClickListener {
            data?.let { info ->
                if (isUnlocked(info)) {
                    if (data?.configCode != null) {
                        if (showingActions) {
                            onTJItemClickListener?.onItemClick(2, data!!, it)
                        } else {
                            showPauseControls()
                        }
                    } else {
                        onTJItemClickListener?.onItemClick(1, data!!, it)
                    }
                } else {
                    if (showingActions) {
                        hideActions()
                    } else {
                        showActions()
                    }
                }
            }
        }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            // Closes whichever panel the image tap opened, chosen by the same tests.
            if (data?.configCode == null || !isUnlocked(data!!)) {
                hideActions()
            } else {
                hidePauseControls()
            }
        }
        // Flips isLike on the bound model itself, plays or rewinds the Lottie, then reports code 6
        // with the image view.
        findViewById<LottieAnimationView>(R.id.lottieLike).setOnClickListener {
            data?.let { info ->
                info.isLike = !info.isLike
                if (info.isLike) {
                    restartLikeAnimation()
                } else {
                    resetLikeAnimation()
                }
                onTJItemClickListener?.onItemClick(6, info, findViewById<BaseImageView>(R.id.ivImage))
            }
        }
        // Continue (2) and share (3) leave the pause panel open, while video (4) and subscribe (5)
        // below also close the unlock panel.
        findViewById<LinearLayout>(R.id.llContinue).setOnClickListener {
            onTJItemClickListener?.onItemClick(2, data!!, findViewById<BaseImageView>(R.id.ivImage))
        }
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            onTJItemClickListener?.onItemClick(3, data!!, findViewById<BaseImageView>(R.id.ivImage))
        }
        findViewById<LinearLayout>(R.id.llVideo).setOnClickListener {
            onTJItemClickListener?.onItemClick(4, data!!, findViewById<BaseImageView>(R.id.ivImage))
            hideActions()
        }
        findViewById<LinearLayout>(R.id.llSub).setOnClickListener {
            onTJItemClickListener?.onItemClick(5, data!!, findViewById<BaseImageView>(R.id.ivImage))
            hideActions()
        }
        // The like composition is loaded synchronously from assets while the card is built; if
        // loading yields null, the view gets no composition.
        LottieComposition.Factory.fromFileSync(getContext(), "anim/like.json")?.let { composition ->
            findViewById<LottieAnimationView>(R.id.lottieLike).setComposition(composition)
        }
        // Used by flingAway and read back in computeScroll.
        scroller = Scroller(context)
    }

    /**
     * 根据索引和滑动进度响应到界面上
     */
    fun applyProgress(progress: Float = this.progress) {
        // At rest the card interpolates from its own slot toward the slot one level up as progress
        // goes from 0 to 1. For example, index 2 at progress 0.5 scales to 1 − 0.18 + 0.045 =
        // 0.865 and sits 160 − 40 = 120 px down.
        if (state == 0) {
            val tarScale = 1 - index * 0.09f + 0.09f * progress
            val offsetY = index * 80f - 80f * progress
            scaleX = tarScale
            scaleY = tarScale
            translationY = offsetY
            // Index 3 fades in with progress, deeper cards stay hidden, and indexes 0 to 2 are
            // opaque.
            alpha = if (index == 3) progress else if (index >= 3) 0f else 1f
        }
        // Progress is stored even while dragging or flying and passed unchanged to every card
        // below, ending at a card with no lastView.
        this.progress = progress
        lastView?.applyProgress(progress)
    }

    //设置最后一个View
    fun setLastView(lastView: TJCardItemView?) {
        this.lastView = lastView
        // The newly linked card takes on this card's current progress at once.
        lastView?.applyProgress(this.progress)
    }

    /**
     * 设置是否能触摸
     */
    private var canTouch = false

    /**
     * The top card is released for dragging by flingAway, which enables its lastView; while false,
     * onTouchEvent only runs the default handling.
     */
    fun setCanTouch(canTouch: Boolean) {
        this.canTouch = canTouch
    }

    /**
     * Returns this so a state can be set inline while building a card.
     */
    fun withState(tarState: Int): TJCardItemView {
        state = tarState
        return this
    }

    /**
     * Moves the card back to the origin over 380 ms, then sets it to rest, calls onCardRestored
     * and finally onEnd. The plain release spring-back in onTouchEvent does not call
     * onCardRestored.
     */
    fun animateToCenter(onEnd: () -> Unit) {
        PositionAnimator(this, 0f, 0f, 380) {
            state = 0
            listener?.onCardRestored()
            onEnd()
        }.start()
    }

    /**
     * 根据TranslationX/Y更新滑动进度，传递给LastView
     */
    private fun updateDragProgress(isFromDrag: Boolean = true) {
        // Horizontal progress is measured against a quarter of TJCardListView.screenWidth and
        // vertical progress against a quarter of the height, upward only. With a 1080 px screen,
        // translationX 135 gives 135 / 270 = 0.5.
        val visibleWidth = TJCardListView.screenWidth / 2
        progress = max(abs(translationX) / (visibleWidth / 2f), -translationY / (height / 4f))
        // The value is clamped to [0, 1]; a downward drag makes the vertical term negative, so the
        // horizontal term decides.
        if (progress > 1) {
            progress = 1f
        }
        if (progress < 0) {
            progress = 0f
        }
        // Animations pass state != STATE_FLY. A flying card keeps its angle, while a returning
        // card straightens as translationX goes to 0. For example, 270 px of 540 gives 7.5
        // degrees.
        if (isFromDrag) {
            // 根据拖动角度来设置旋转角度
            rotation = maxRotation * (translationX / visibleWidth)
        }
        applyProgress()
    }

    /**
     * 触摸事件的处理
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canTouch) {
            return super.onTouchEvent(event)
        }
        // Raw screen coordinates are used because translating the view would shift its own local
        // coordinates during the drag.
        val curRawX = event.rawX
        val curRawY = event.rawY
        // The clock starts at ACTION_DOWN in onInterceptTouchEvent, which sees it even when a
        // child takes the down and the gesture is claimed later. The 0 sentinel is restored on
        // release.
        if (gestureStartTime == 0L) {
            gestureStartTime = System.currentTimeMillis()
        }
        when (event.action) {
            // Records the anchor point and the starting translation so that each move offsets from
            // where the card already was.
            MotionEvent.ACTION_DOWN -> {
                downRawX = curRawX
                downRawY = curRawY
                startTranslationX = translationX
                startTranslationY = translationY
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = curRawX - downRawX
                val deltaY = curRawY - downRawY
                translationX = startTranslationX + deltaX
                translationY = startTranslationY + deltaY
                // Leaving state 0 stops applyProgress from overwriting this card's scale and
                // translationY while it follows the finger.
                state = STATE_DRAG
                updateDragProgress()
                if (!dragStarted) {
                    listener?.onDragStart()
                    dragStarted = true
                }
            }
            // Speeds are in px per 100 ms: 300 px in 100 ms gives 300, which passes the 200
            // threshold. A fast horizontal move or a fast upward move flings along the velocity,
            // progress at 1 flings along the total displacement, and anything else springs back
            // with overshoot.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragStarted = false
                val elapsed = System.currentTimeMillis() - gestureStartTime
                val totalDeltaX = curRawX - downRawX
                val totalDeltaY = curRawY - downRawY
                val speedX = totalDeltaX / elapsed * 100
                val speedY = totalDeltaY / elapsed * 100
                val isFlingThreshold = (abs(speedX) > 200)
                    || (speedY < -200)
                if (isFlingThreshold) {
                    flingAway(speedX, speedY)
                } else if (progress >= 1F) {
                    flingAway(totalDeltaX, totalDeltaY)
                } else {
                    PositionAnimator(this, 0f, 0f, 380) {
                        state = 0
                    }.apply {
                        interpolator = OvershootInterpolator()
                    }.start()
                }

                // Restores the sentinel and anchors so that the next gesture starts clean.
                gestureStartTime = 0L
                startTranslationX = 0f
                startTranslationY = 0f
                downRawX = 0f
                downRawY = 0f
            }
        }
        // Returns super's result, which is true because the card is clickable.
        return super.onTouchEvent(event)
    }

    /**
     * Sets STATE_FLY, hands touch to the card below and calls onSwipeStart. At the end it resets
     * progress to 0 down the chain, then calls onSwipeEnd and onSwipeComplete, in that order.
     */
    private fun flingAway(translationX: Float, translationY: Float) {
        val (toX, toY) = computeExitTarget(translationX, translationY)
        state = STATE_FLY
        lastView?.setCanTouch(true)
        listener?.onSwipeStart(this)
        // The Scroller covers the same distance with its own default duration, and computeScroll
        // writes translation from it alongside the 380 ms animator.
        scroller?.startScroll(
            this.translationX.toInt(),
            this.translationY.toInt(),
            (toX.toFloat() - this.translationX).toInt(),
            (toY.toFloat() - this.translationY).toInt()
        )
        PositionAnimator(this, toX.toFloat(), toY.toFloat(), 380) {
            progress = 0f
            applyProgress()
            listener?.onSwipeEnd(this)
            listener?.onSwipeComplete(this)
        }.start()
    }

    private fun computeExitTarget(velocityX: Float, velocityY: Float): DoubleArray {
        // Scales the direction vector to a length of half the screen width plus the card width.
        // With (300, −400), magnitude 500, a 1080 px screen and an 864 px card, the scale is 1404
        // / 500 and the target is (842.4, −1123.2).
        val magnitude = sqrt((velocityX * velocityX + velocityY * velocityY).toDouble())
        val farDistance = (DeviceUtil.getScreenWidth() / 2f + width).toDouble()
        val scale = farDistance / magnitude
        return doubleArrayOf(velocityX * scale, velocityY * scale)
    }

    /**
     * 是否拦截事件的处理
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val curRawX = ev.rawX
        val curRawY = ev.rawY
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                interceptDownX = curRawX
                interceptDownY = curRawY
                // The gesture clock starts here so it also covers gestures whose down went to a
                // child.
                gestureStartTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                // ViewGroup calls this for MOVE only while a child holds the gesture. Once either
                // axis moves more than 15 px the card takes over. Re-anchoring at the current
                // point stops the card from jumping, and startTranslation keeps its last reset
                // value.
                val deltaX = curRawX - interceptDownX
                val deltaY = curRawY - interceptDownY
                if (abs(deltaX) > 15 || abs(deltaY) > 15) {
                    downRawX = curRawX
                    downRawY = curRawY
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setOnTJCardItemListener(listener: TJCardItemListener) {
        this.listener = listener
    }

    //定义一个接口，用于View移除时通知监听者
    interface TJCardItemListener {
        //删除View后回调
        fun onSwipeComplete(view: TJCardItemView)

        /**
         * Fired from flingAway before the exit animation starts.
         */
        fun onSwipeStart(view: TJCardItemView)

        //触发拖动时候回调
        fun onDragStart()

        //View的动画结束时候回调
        fun onSwipeEnd(view: TJCardItemView)

        /**
         * Fired only by animateToCenter.
         */
        fun onCardRestored()
    }

    /**
     * Stores the value, then lays out this card and every card below it.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        applyProgress()
    }

    fun getProgress(): Float {
        return this.progress
    }

    /**
     * Runs on each draw while the fling Scroller is active. The fraction uses only the X distance:
     * a flying card fades out and an exiting card fades in.
     */
    override fun computeScroll() {
        scroller?.let {
            if (it.computeScrollOffset()) {
                translationX = it.currX.toFloat()
                translationY = it.currY.toFloat()
                val totalDistance = (it.finalX - it.startX).toFloat()
                val currentDistance = (it.currX - it.startX).toFloat()
                val fraction = currentDistance / totalDistance
                if (state == STATE_FLY) {
                    alpha = 1 - fraction
                } else if (state == STATE_EXIT) {
                    alpha = fraction
                }
                updateDragProgress(state != STATE_FLY)
            }
        }
    }

    /**
     * Animates translation from the view's position at construction to (toX, toY), so it must be
     * built just before start(); inner so it can read state.
     */
    private inner class PositionAnimator(
        private val view: View,
        toX: Float,
        toY: Float,
        duration: Long,
        onEnd: () -> Unit
    ) : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {

        init {
            setObjectValues(PointF(view.translationX, view.translationY), PointF(toX, toY))
            setEvaluator(PointFEvaluator())
            setDuration(duration)
            // onEnd runs when the animation ends.
            addListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    onEnd()
                }
            })
            addUpdateListener(this)
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {

            // PointFEvaluator interpolates between the two PointF values set in init.
            val pointF = (animation.animatedValue as PointF)
            view.translationX = pointF.x
            view.translationY = pointF.y
            // Alpha follows the same state rule as computeScroll, here using the animator's
            // fraction.
            if (state == STATE_FLY) {
                view.alpha = 1 - animation.animatedFraction
            } else if (state == STATE_EXIT) {
                view.alpha = animation.animatedFraction
            }
            updateDragProgress(state != STATE_FLY)
        }
    }

    fun bind(info: IndexImageInfo) {
        // Read on every bind, so the subscription status in effect at bind time decides the badge.
        val isSubscribe: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()
        this.data = info
        // INVISIBLE keeps the tag's space in the layout.
        findViewById<TextView>(R.id.tvTag).visibility = if (info.tag == null) View.INVISIBLE else View.VISIBLE
        findViewById<ImageView>(R.id.ivLayerMore).visibility =
                if (info.isMoreLayer) View.VISIBLE else View.INVISIBLE
        // The lock badge is hidden for free, subscribed or bought items. Otherwise lockType 1
        // shows the green ads icon and any other value shows the yellow VIP icon.
        if (info.isFree || isSubscribe || info.isBuy) {
            findViewById<ImageView>(R.id.ivMovie).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivMovie).visibility = View.VISIBLE
            if (info.lockType == 1) {
                findViewById<ImageView>(R.id.ivMovie).setImageResource(R.drawable.ic_ads_green)
            } else {
                findViewById<ImageView>(R.id.ivMovie).setImageResource(R.drawable.ic_vip_yellow)
            }
        }
        // The like animation is set up in a posted Runnable that runs later on the view's message
        // queue, not during bind.
        post(object : Runnable {
            override fun run() {
                if (info.isLike) {
                    restartLikeAnimation()
                } else {
                    resetLikeAnimation()
                }
            }
        })
    }

    /**
     * Opens the unlock panel: video and subscribe grow to 20/23 (about 0.87) of their size with
     * overshoot, and the pause row is hidden.
     */
    private fun showActions() {
        showingActions = true
        expand()
        findViewById<LinearLayout>(R.id.llVideo).animate()
            .alpha(1f)
            .scaleX(20f / 23)
            .scaleY(20f / 23)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
            .start()

        findViewById<LinearLayout>(R.id.llSub).animate()
            .alpha(1f)
            .scaleX(20f / 23)
            .scaleY(20f / 23)
            .setInterpolator(OvershootInterpolator())
            .start()
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.INVISIBLE
    }

    /**
     * True when the item is free, bought or the user is subscribed.
     */
    fun isUnlocked(imageInfo: IndexImageInfo): Boolean {
        val isSubscribe: Boolean? = GameConfigUtil.IS_SUBSCRIBE.value()
        return imageInfo.isFree || imageInfo.isBuy || isSubscribe!!
    }

    /**
     * Shrinks the unlock buttons to 0.8 and fades them out; their row is hidden only once the
     * video fade ends.
     */
    fun hideActions() {
        showingActions = false
        collapse()
        findViewById<LinearLayout>(R.id.llVideo).animate()
            .alpha(0f)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.INVISIBLE
                }
            })
            .start()
        findViewById<LinearLayout>(R.id.llSub).animate()
            .alpha(0f)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .start()
    }


    /**
     * Opens the pause panel. Without start(), the ViewPropertyAnimator still begins on the next
     * frame.
     */
    private fun showPauseControls() {
        showingActions = true
        expand()
        findViewById<LinearLayout>(R.id.llContinue).animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .scaleX(20f / 23)
            .scaleY(20f / 23)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).animate()
            .alpha(1f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.INVISIBLE
    }

    /**
     * Fades out continue and share; llBottomPause and ivShare become INVISIBLE only when their
     * fades end.
     */
    fun hidePauseControls() {
        showingActions = false
        collapse()
        findViewById<LinearLayout>(R.id.llContinue).animate()
            .alpha(0f)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.INVISIBLE
                }
            })
            .start()
        findViewById<AppCompatImageView>(R.id.ivShare).animate()
            .alpha(0f)
            .setInterpolator(OvershootInterpolator())
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.INVISIBLE
                }
            })
    }

    /**
     * Shared by both panels: the card grows to 1.15, the title row fades over animDuration, the
     * close button pops in and the like button shrinks away.
     */
    private fun expand() {
        animate().scaleX(1.15f).scaleY(1.15f).start()
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(0f).setDuration(animDuration).start()
        findViewById<AppCompatImageView>(R.id.ivClose)
            .animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)

            .setInterpolator(OvershootInterpolator())
            .setListener(null)
            .start()
        findViewById<LottieAnimationView>(R.id.lottieLike)
            .animate()
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.INVISIBLE
                }
            })
            .start()
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.VISIBLE
        // The large title appears only for cards without a configCode.
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle)
                .animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)

                .setInterpolator(OvershootInterpolator())
                .setListener(null)
                .start()
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        }

    }

    /**
     * Reverses expand. The like button becomes visible and the close button invisible right away,
     * so the close button's fade is not seen.
     */
    private fun collapse() {
        animate().scaleX(1f).scaleY(1f).start()
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(1f).setDuration(animDuration).start()
        findViewById<AppCompatImageView>(R.id.ivClose).animate()
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .start()
        findViewById<LottieAnimationView>(R.id.lottieLike)
            .animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
            .start()
        findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.INVISIBLE
        // Both branches end with the title invisible; only cards without a configCode run its
        // shrink animation first.
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate()
                .alpha(0f)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .start()
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        }

    }

    private fun restartLikeAnimation() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        // The same reset as resetLikeAnimation, followed by playAnimation().
        findViewById<LottieAnimationView>(R.id.lottieLike).progress = 0.01f
        findViewById<LottieAnimationView>(R.id.lottieLike).playAnimation()
    }

    private fun resetLikeAnimation() {
        // Stops playback and parks the like animation at progress 0.01 without playing it.
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).progress = 0.01f
    }

    /**
     * view被移除的处理
     */
    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
    }

    /**
     * 顾名思意，ondetached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // onRelease runs after super's detach, before the detached flag is set.
        this.onRelease()
        detached = true
    }

    fun onReset() {

    }

    fun onRelease() {

    }

    /**
     * State values for the state field; the resting state is the literal 0.
     */
    companion object {
        //准备滑动
        const val STATE_DRAG = 1
        //正在滑动
        const val STATE_FLY = 2
        //退出中
        const val STATE_EXIT = 4
    }
}
