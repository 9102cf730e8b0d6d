/*
 * Displays one item as a swipeable card in a stack. bind fills it from an IndexImageInfo, tapping
 * the image opens either a pause panel or an unlock panel, and dragging moves the card until
 * release decides whether it flies off or springs back. Each move runs updateProgress, which turns
 * translation into a 0–1 swipe progress and passes it down the lastView chain through updateStack,
 * so the cards underneath grow and rise. FlingAnimator carries translation to a target, and the
 * state field decides whether the card fades out, fades in or only moves.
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
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.PointFEvaluator
import com.tjbaobao.framework.listener.OnTJItemClickListener
import com.tjbaobao.framework.ui.base.BaseImageView
import com.tjbaobao.framework.utils.DeviceUtil
import java.util.UUID
import kotlin.math.abs
import kotlin.math.sqrt

class TJCardView : ConstraintLayout {
    private var info:IndexImageInfo? = null
    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null
    var onTJItemListener: OnCardStateListener? = null
    /**
     * Kept between 0 and 1 by updateProgress; a release with it at 1 discards the card even when
     * the finger moved slowly.
     */
    private var swipeProgress = 0f
    /**
     * Depth most recently given to updateStack, where 0 is the top card.
     */
    private var stackIndex = 0
    /**
     * Degrees of rotation reached when translationX equals half of TJCardListView.screenWidth.
     */
    private val rotationFactor = 15

    /**
     * Next card down the stack: updateStack recurses into it while show is true, and animateOut
     * sets its canTouch when this card leaves.
     */
    var lastView: TJCardView? = null
    /**
     * Gates whether updateStack passes the stack layout on to lastView.
     */
    var show = false

    private var downX = 0f
    private var downY = 0f
    private var startTranslationX = 0f
    private var startTranslationY = 0f
    /**
     * Down position recorded by onInterceptTouchEvent; the 15 px slop is measured from here
     * because downX is moved once the drag is taken over.
     */
    private var interceptDownX = -1f
    private var interceptDownY = -1f
    private val viewConfiguration = ViewConfiguration.get(context)
    var canTouch = true
    /**
     * Set on the first event of a gesture while still 0 and cleared on up or cancel, so release
     * speed covers the whole gesture.
     */
    private var touchStartTime = 0L

    /**
     * Makes onSwipeStart fire only once per gesture; cleared on up or cancel.
     */
    private var notified = false

    /**
     * In STATE_IDLE or STATE_INSERT, updateStack repositions the card; STATE_MOVED and
     * STATE_DISCARDED leave the dragged or flying card's transform alone, and FlingAnimator fades
     * by it.
     */
    private var state: Int = STATE_IDLE

    /**
     * True while the pause or unlock panel is open; it decides what the next image tap does.
     */
    private var expanded = false

    private var animDuration = 220L;

    /**
     * Per-card id compared with sharedTag, so only the card that last moved or was flung
     * recomputes progress during animations.
     */
    private val uuid = UUID.randomUUID().toString()
    private var detached = false

    constructor(context: Context)
            : this(context, null)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    companion object {
        // Shared by every card: written by the card being dragged or discarded, and read in
        // FlingAnimator frames.
        var sharedTag: String? = null
            private set
        private const val STATE_IDLE = 0
        private const val STATE_MOVED = 1
        private const val STATE_DISCARDED = 2
        private const val STATE_INSERT = 4
    }

    init {
        View.inflate(context, R.layout.swipe_cards_item_view_layout, this)
        val conLayout = findViewById<ConstraintLayout>(R.id.conLayout)
        val layoutParams = conLayout.layoutParams
        // Content width is 80% of the screen, e.g. 864 px on a 1080 px screen.
        layoutParams?.width = (0.8f * DeviceUtil.getScreenWidth()).toInt()//调整卡片宽度
        isClickable = true
        // An accessible item without configCode reports code 1 at once. An accessible item with
        // configCode opens the pause panel first and reports code 2 on the next tap. An item that
        // can't be accessed toggles the unlock panel.
        findViewById<BaseImageView>(R.id.ivImage).setOnClickListener{
            info?.apply {
                if (canAccess(this)){
                    if(configCode == null){
                        onTJItemClickListener?.onItemClick(1, this, it)
                    }else {
                        if (expanded) {
                            onTJItemClickListener?.onItemClick(2, this, it)
                        } else {
                            showPauseLayout()
                        }
                    }
                }else{
                    if (expanded) {
                        hideSubLayout()
                    } else {
                        showSubLayout()
                    }
                }
            }

        }
        //关闭
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener{
            // The close button collapses the panel the image tap opened: the pause panel for an
            // accessible item with a configCode, the unlock panel otherwise.
            if(info?.configCode == null || !canAccess(info!!)){
                hideSubLayout()
            }else{
                hidePauseLayout()
            }
        }
        //喜欢
        findViewById<LottieAnimationView>(R.id.lottieLike).setOnClickListener {
            info?.apply {
                // The like flag is flipped on the item itself, the animation replays or rewinds,
                // and code 6 tells the listener about the new value.
                isLike = !isLike
                if (this.isLike) {
                    restartLike()
                } else {
                    resetLike()
                }
                onTJItemClickListener?.onItemClick(6, this, findViewById(R.id.ivImage))
            }
        }
        //继续播放
        findViewById<LinearLayout>(R.id.llContinue).setOnClickListener{
            // These buttons dereference info with !!, so bind must have run before they can be
            // tapped.
            onTJItemClickListener?.onItemClick(2, info!!, findViewById(R.id.ivImage))
        }
        //分享
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener{
            onTJItemClickListener?.onItemClick(3, info!!, findViewById(R.id.ivImage))
        }

        //激励视频解锁
        findViewById<LinearLayout>(R.id.llVideo).setOnClickListener{
            onTJItemClickListener?.onItemClick(4, info!!, findViewById(R.id.ivImage))
            // The unlock panel collapses right after reporting, without waiting for the outcome.
            hideSubLayout()
        }
        //订阅解锁
        findViewById<LinearLayout>(R.id.llSub).setOnClickListener{
            onTJItemClickListener?.onItemClick(5, info!!, findViewById(R.id.ivImage))
            hideSubLayout()
        }
        // Composition loaded synchronously from assets; when the call yields null the view keeps
        // whatever composition it had.
        LottieComposition.Factory.fromFileSync(context, "anim/like.json")?.let {
            findViewById<LottieAnimationView>(R.id.lottieLike).setComposition(it)
        }
    }


    fun bind(info: IndexImageInfo) {
        // Subscription status is read at bind time, so the badge reflects it only as of binding.
        val isSubscribe: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()
        this.info = info
        findViewById<TextView>(R.id.tvTag).visibility = if (info.tag == null) View.INVISIBLE else View.VISIBLE
        findViewById<ImageView>(R.id.ivLayerMore).visibility = if (info.isMoreLayer) View.VISIBLE else View.INVISIBLE
        //如果会员就把会员标识隐藏
        if (info.isFree || isSubscribe || info.isBuy) {
            findViewById<ImageView>(R.id.ivMovie).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivMovie).visibility = View.VISIBLE
            if(info.lockType == 1){
                findViewById<ImageView>(R.id.ivMovie).setImageResource(R.drawable.ic_ads_green)
            }else{
                findViewById<ImageView>(R.id.ivMovie).setImageResource(R.drawable.ic_vip_yellow)
            }
        }

        // A rebound card starts collapsed, with every panel element transparent and hidden and the
        // title row and like button shown, so nothing from a previous item shows through.
        expanded = false
        findViewById<LinearLayout>(R.id.rlTitle).alpha = 1F
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.lottieLike).apply {
            alpha = 1F
            scaleX = 1F
            scaleY = 1F
            visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.llVideo).alpha = 0F
        findViewById<LinearLayout>(R.id.llSub).alpha = 0F
        findViewById<LinearLayout>(R.id.llContinue).alpha = 0F
        findViewById<TextView>(R.id.tvTitle).alpha = 0F
        findViewById<AppCompatImageView>(R.id.ivClose).alpha = 0F

        // The composition is reloaded on each bind. A liked item then shows the end of the
        // animation (progress 1), and an unliked one shows frame 1.
        LottieComposition.Factory.fromFileSync(context, "anim/like.json")?.let {
            findViewById<LottieAnimationView>(R.id.lottieLike).setComposition(it)
        }
        if (info.isLike) {
            findViewById<LottieAnimationView>(R.id.lottieLike).setProgress(1f)
        } else {
            findViewById<LottieAnimationView>(R.id.lottieLike).setFrame(1)
        }
    }



    /**
     * 获取Data
     */
    fun getData(): IndexImageInfo? {
        return info
    }

    /**
     * Horizontal progress reaches 1 after a quarter of the screen width either way. Vertical
     * progress counts only upward motion and reaches 1 at a quarter of the card height. Example
     * with screenWidth 1080: half is 540, translationX -270 gives 270/270 = 1, and translationX
     * 270 rotates by 270/540*15 = 7.5 degrees.
     */
    fun updateProgress(rotate: Boolean = true) {
        val half = TJCardListView.screenWidth / 2
        var progX = abs(translationX) / (half / 2f)
        // A downward drag makes this negative, so max and the clamp ignore it.
        val progY = (-translationY) / (height / 4f)
        swipeProgress = maxOf(progX, progY)
        if (swipeProgress > 1f) swipeProgress = 1f
        if (swipeProgress < 0f) swipeProgress = 0f
        if (rotate) rotation = (translationX / half) * rotationFactor
        // Starts the stack chain with this card at depth 0.
        updateStack(0)
    }

    /**
     * Example: at depth 1 with progress 0.5, scale is 1-0.09+0.045 = 0.955 and translationY is
     * 80-40 = 40, halfway to the depth-0 pose.
     */
    fun updateStack(i: Int, progress: Float = swipeProgress) {
        stackIndex = i
        // A card being dragged or flung out keeps its transform; only its index and progress are
        // recorded.
        if (state == STATE_IDLE || state == STATE_INSERT) {
            rotation = 0f
            // Each card deeper in the stack is smaller and lower,
            // but when the top card is swiped, items underneath animate upwards and forwards.
            scaleX = 1f - .09f * i + .09f * progress
            scaleY = 1f - .09f * i + .09f * progress
            translationY = i * 80f - 80f * progress
            // Only the first three cards are fully visible; the fourth fades in with the swipe progress.
            alpha = if (i == 3) progress else if (i > 3) 0f else 1f
        }
        swipeProgress = progress
        // Recursion stops before depth 6, so at most depths 0–5 are touched. It also stops early
        // when show is false or there is no lastView.
        val n = i + 1
        if (n < 6 && show && null != lastView) {
            lastView!!.updateStack(n, progress)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.rawX
        val y = ev.rawY
        if (touchStartTime == 0L) touchStartTime = System.currentTimeMillis()

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                // Moves are measured from the translation at touch time, so a drag can pick up a
                // card that is still mid-animation.
                startTranslationX = translationX
                startTranslationY = translationY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                notified = false
                val dt = System.currentTimeMillis() - touchStartTime
                touchStartTime = 0
                val offsetX = x - downX
                val offsetY = y - downY
                if (dt > 0) {
                    // Velocity is in pixels per 100 ms. Example: 300 px right in 100 ms gives vx
                    // 300 > 200, so the card flies out; 150 px gives 150 and falls through to the
                    // progress check.
                    val vx = offsetX / dt * 100
                    val vy = offsetY / dt * 100
                    // Vertically only a fast upward motion counts; a fast downward drag never
                    // discards the card.
                    if (abs(vx) > 200 || vy < -200) {
                        animateOut(vx, vy)
                    } else {
                        // A slow release at full progress still discards the card, using the raw
                        // offset as the direction.
                        if (swipeProgress >= 1f)
                            animateOut(offsetX, offsetY)
                        else
                            FlingAnimator(this@TJCardView, 0f, 0f, 380L) { state = STATE_IDLE }
                                .apply {
                                    interpolator = OvershootInterpolator()
                                }.start()
                    }
                } else {
                    if (swipeProgress >= 1f)
                        animateOut(offsetX, offsetY)
                    else
                        FlingAnimator(this@TJCardView, 0f, 0f, 380L) { state = STATE_IDLE }
                            .apply {
                                interpolator = OvershootInterpolator()
                            }.start()
                }
                // Cleared so the next gesture starts from fresh anchors.
                startTranslationX = 0f
                startTranslationY = 0f
                downX = 0f
                downY = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX = x - downX
                val offsetY = y - downY
                translationX = startTranslationX + offsetX
                translationY = startTranslationY + offsetY
                // Marking the card as moved stops updateStack from overwriting the drag, and
                // claiming sharedTag lets its later fling keep the stack in step.
                state = STATE_MOVED
                sharedTag = uuid
                updateProgress()
                if (!notified) {
                    if (null != onTJItemListener) {
                        onTJItemListener!!.onSwipeStart()
                    }
                    notified = true
                }
            }
        }
        // The result comes from super; the view was made clickable in init, so the gesture's later
        // events keep arriving.
        return super.onTouchEvent(ev)
    }

    /**
     * Taps still reach child buttons, but once the finger moves more than 15 px on either axis the
     * card takes the gesture. downX/downY jump to that point while startTranslation stays, so the
     * card doesn't leap by the slop distance.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var passEvent = false
        val x = event.rawX
        val y = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                interceptDownX = x
                interceptDownY = y
                downX = x
                downY = y
                startTranslationX = translationX
                startTranslationY = translationY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - interceptDownX
                val dy = y - interceptDownY
                if (abs(dx) > 15 || abs(dy) > 15) {
                    passEvent = true
                    downX = x
                    downY = y
                }
            }
        }
        return passEvent || super.onInterceptTouchEvent(event)
    }

    /**
     * Claims sharedTag, marks the card discarded, frees lastView for touch and reports onCardMoved
     * before the fling. When the fling ends it reports onCardDismissed and then onCardAccepted.
     */
    fun animateOut(vx: Float, vy: Float) {
        sharedTag = uuid;
        val end = computeExitOffset(vx, vy)
        state = STATE_DISCARDED
        lastView?.canTouch = true
        if (null != onTJItemListener) {
            onTJItemListener!!.onCardMoved(this)
        }

        FlingAnimator(this, end[0].toFloat(), end[1].toFloat(), 380L) {
            state = STATE_IDLE
            if (null != onTJItemListener) {
                onTJItemListener!!.onCardDismissed(this@TJCardView)
                onTJItemListener!!.onCardAccepted(this@TJCardView)
            }
        }.start()
    }

    /**
     * Scales the velocity vector to a length of half the screen width plus the card width, keeping
     * its direction. Example: screen 1080, width 864, (300, -400) has magnitude 500; the length is
     * 1404, the scale 2.808 and the end point (842.4, -1123.2).
     */
    private fun computeExitOffset(vx: Float, vy: Float): DoubleArray {
        val mag = sqrt((vx * vx + vy * vy).toDouble())
        val scale = (DeviceUtil.getScreenWidth().toDouble() / 2f + width) / mag
        return doubleArrayOf(scale * vx, scale * vy)
    }

    //展开video
    private fun showSubLayout(){
        // Unlock panel: the video and subscribe buttons fade in to scale 0.8/0.92 (about 0.87),
        // and the pause row is hidden.
        expanded = true
        expandCard()
        // 显示更多内容
        findViewById<LinearLayout>(R.id.llVideo).animate()
            .alpha(1F)
            .scaleY(0.8f / 0.92f)
            .scaleX(0.8f / 0.92f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
            .start()
        findViewById<LinearLayout>(R.id.llSub).animate()
            .alpha(1F)
            .scaleY(0.8f / 0.92f)
            .scaleX(0.8f / 0.92f)
            .setInterpolator(OvershootInterpolator())
            .start()
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.INVISIBLE
    }

    /**
     * Free, bought or subscribed; the subscription flag is read live on every call.
     */
    fun canAccess(info:IndexImageInfo):Boolean{
        val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
        return info.isFree || info.isBuy || isSubscribe
    }
    //隐藏video
    fun hideSubLayout(){
        // llBottomSub is hidden only when the video button's fade ends, so the row stays visible
        // while its buttons fade.
        expanded = false
        collapseCard()
        // 隐藏更多内容
        findViewById<LinearLayout>(R.id.llVideo).animate()
            .alpha(0F)
            .scaleY(0.8f)
            .scaleX(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.INVISIBLE
                }
            })
            .start()
        findViewById<LinearLayout>(R.id.llSub).animate()
            .alpha(0F)
            .scaleY(0.8f)
            .scaleX(0.8f)
            .start()
    }
    //展示暂停界面
    private fun showPauseLayout(){
        // Pause panel. The later scale calls win, so continue ends at 0.8/0.92. These animators
        // have no explicit start; ViewPropertyAnimator begins on its own at the next frame.
        expanded = true
        expandCard()
        // 显示更多内容
        findViewById<LinearLayout>(R.id.llContinue).animate()
            .alpha(1F)
            .scaleY(1f)
            .scaleX(1f)
            .scaleY(0.8f / 0.92f)
            .scaleX(0.8f / 0.92f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).animate()
            .alpha(1F)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility=View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomSub).visibility=View.INVISIBLE
    }
    //隐藏暂停界面
    fun hidePauseLayout(){
        // The pause row and the share button are hidden only after their fades finish.
        expanded = false
        collapseCard()
        // 隐藏更多内容
        findViewById<LinearLayout>(R.id.llContinue).animate()
            .alpha(0F)
            .scaleY(0.8f)
            .scaleX(0.8f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.INVISIBLE
                }
            })
            .start()
        findViewById<AppCompatImageView>(R.id.ivShare).animate()
            .alpha(0F)
            .setInterpolator(OvershootInterpolator())
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.INVISIBLE
                }

            })
    }

    /**
     * Grows the whole card to 1.15 and fades the title row out over animDuration ms. It brings in
     * the close button and shrinks the like button, hiding it when that animation ends. tvTitle is
     * shown only for items without configCode.
     */
    private fun expandCard() {
        animate().scaleX(1.15f)
        animate().scaleY(1.15f).start()
        //隐藏标题
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(0f)
            .setDuration(animDuration)
            .start()
        findViewById<AppCompatImageView>(R.id.ivClose).animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator()).setListener(null)
            .start()

        findViewById<LottieAnimationView>(R.id.lottieLike).animate()
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.INVISIBLE
                }
            })
            .start()

        findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.VISIBLE
        if (info?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(OvershootInterpolator()).setListener(null)
                .start()
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        }

    }

    /**
     * Returns the card to scale 1 and restores the title row and like button. Close and title
     * visibility change at once, so their fade-out targets are not seen.
     */
    private fun collapseCard() {
        animate().scaleX(1.0f)
        animate().scaleY(1.0f)
        //标题显示
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(1f)
            .setDuration(animDuration)
        findViewById<AppCompatImageView>(R.id.ivClose).animate()
            .alpha(0f).scaleY(0.5f).scaleX(0.5f)
        findViewById<LottieAnimationView>(R.id.lottieLike).animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator())
            .setListener(null)

        findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.INVISIBLE
        if (info?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate().alpha(0f).scaleY(0.5f).scaleX(0.5f)
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        }
    }

    /**
     * Rewinds to 0 before playing, so a new like always replays the whole animation.
     */
    private fun restartLike() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).setProgress(0f)
        findViewById<LottieAnimationView>(R.id.lottieLike).playAnimation()

    }

    /**
     * Stops any playback and shows the start of the animation for an unliked item.
     */
    private fun resetLike() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).setProgress(0f)
    }

    /**
     * Moves the target's translation from where it is now to (x, y) through PointFEvaluator. On
     * end it sets state to idle before running onEnd, so callers can rely on idle inside onEnd.
     */
    private inner class FlingAnimator(private val target: View, x: Float, y: Float, duration: Long, private val onEnd: () -> Unit)
        : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {

        init {
            setObjectValues(PointF(target.translationX, target.translationY), PointF(x, y))
            setEvaluator(PointFEvaluator())
            setDuration(duration)
            removeAllListeners()
            addListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    state = STATE_IDLE
                    onEnd()
                }
            })
            addUpdateListener(this)
        }

        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val p = valueAnimator.animatedValue as PointF
            target.translationX = p.x
            target.translationY = p.y
            // A discarded card fades out as the fling runs, and an inserted card fades in; any
            // other state keeps its alpha.
            if (state == STATE_DISCARDED) {
                target.alpha = 1f - valueAnimator.animatedFraction
            } else if (state == STATE_INSERT) {
                target.alpha = valueAnimator.animatedFraction
            }
            // Only the card holding sharedTag recomputes progress, so the stack underneath follows
            // the card that is springing back or leaving, while other cards' flings leave it
            // alone.
            if (uuid == sharedTag) {
                updateProgress()
            }
        }
    }

    public fun releaseResources() {
    }

    /**
     * animateOut calls onCardMoved before the fling and onCardDismissed then onCardAccepted after
     * it; onSwipeStart fires once per drag.
     */
    interface OnCardStateListener {
        fun onCardDismissed(card: TJCardView)
        fun onCardAccepted(card: TJCardView)
        fun onCardMoved(card: TJCardView)
        fun onSwipeStart()
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs releaseResources and records the detachment on each removal from the window.
        releaseResources()
        // record that we're detached
        detached = true
    }


}
