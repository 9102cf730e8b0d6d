/*
 * Implements one card in a stacked swipe deck that shows a picture item and forwards taps to an
 * item-click listener along with one of the TAG_ITEM_* codes. Cards are chained through lastView,
 * and stackCard walks that chain from the top card to scale, offset and fade each card behind it
 * by its index and the top card's 0..1 drag progress. Only the card at index 0 handles drags. On
 * release it either flies out or springs back through CardAnimator, which moves translation each
 * frame and feeds progress back into the chain. The companion activeId is shared by every
 * instance, so only one card at a time pushes progress updates. Tapping the image opens one of two
 * overlay panels, tracked by expanded. bindData must run before any tap, because the click
 * handlers dereference data with !!.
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
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.AdManager
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.PointFEvaluator
import com.tjbaobao.framework.listener.OnTJItemClickListener
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools

import java.util.UUID

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

class TJCardItemV2View @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds one of the STATE_* values. onTouchEvent ignores drags while it is STATE_FLY_OUT or
     * STATE_RESTORE, stackCard only sets the transform when it is STATE_NONE, and CardAnimator
     * reads it to choose between fading out and fading in.
     */
    private var state = STATE_NONE
    /**
     * Top card's drag progress, clamped to 0..1 by updateDragProgress. stackCard copies it into
     * every card in the chain, and onTouchEvent treats a value of 1 at release as a completed
     * swipe.
     */
    private var progress = 0f
    var data: IndexImageInfo? = null
        private set

    /**
     * 当前卡片的位置，从0开始
     */
    private var index = 0

    /**
     * 由当前这个卡片控制的下一个卡片
     */
    var lastView: TJCardItemV2View? = null

    /**
     * Calling order as seen in this class: onCardMoveStart fires once per gesture on the first
     * move. flyOut calls onCardSwipeBegin at once, then onCardSwipedOut and onCardSwipeEnd back to
     * back when the animation ends. onCardReset fires when restoreCard's animation ends.
     */
    interface CardListener {
        fun onCardSwipeBegin(card: TJCardItemV2View)

        /**
         * 开始拖动卡片
         */

        fun onCardMoveStart()

        /**
         * 卡片被划出去
         */

        fun onCardSwipedOut(card: TJCardItemV2View)

        /**
         * 卡片彻底消失，即飞出动画播放完毕
         */

        fun onCardSwipeEnd(card: TJCardItemV2View)

        /**
         * 重置回到原位
         */

        fun onCardReset()
    }

    /**
     * Degrees of tilt reached when the card is offset horizontally by half the screen width.
     */
    private val maxRotation: Int = 15

    /**
     * The state constants feed the state field, and the TAG_ITEM_* values are passed as the first
     * argument of onItemClick. activeId lives in the companion, so every card instance reads and
     * writes the same value.
     */
    companion object {
        //region 状态
        /**
         * 可以拖动
         * 点击事件
         */
        private const val STATE_NONE = 0

        /**
         * 正在拖动
         */
        private const val STATE_DRAG = 1

        /**
         * 正在执行飞出动画
         */
        private const val STATE_FLY_OUT = 2

        /**
         * 正在播放返回动画
         */
        private const val STATE_RESTORE = 4
        //endregion

        //region 点击类型
        private const val TAG_ITEM_IMAGE = 1
        private const val TAG_ITEM_GAME = 2
        private const val TAG_ITEM_SHARE = 3
        private const val TAG_ITEM_VIDEO = 4
        private const val TAG_ITEM_SUB = 5
        private const val TAG_ITEM_LIKE = 6
        private const val TAG_ITEM_AD = 7
        //endregion

        /**
         * 当前正在拖动或播放动画的卡片ID，null代表没有
         */
        var activeId: String? = null
    }

    var onTJItemClickListener: OnTJItemClickListener<IndexImageInfo>? = null

    var onTJItemListener: CardListener? = null

    //action down记录
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Card translation captured at ACTION_DOWN. A drag sets translation to this base plus the raw
     * pointer delta from downX/downY.
     */
    private var startX: Float = 0f
    private var startY: Float = 0f

    /**
     * Start time of the gesture now being timed, with 0 meaning none. It is set on the first event
     * that passes the onTouchEvent gate and reset on up or cancel, so the release velocity covers
     * the whole drag.
     */
    private var gestureStart: Long = 0
    private var moveNotified = false
    /**
     * Random per-view id, compared with the shared activeId to tell whether this card owns the
     * running drag or animation.
     */
    private val instanceId = UUID.randomUUID().toString()
    /**
     * Raw coordinates of the last DOWN seen by onInterceptTouchEvent, used only for its 15 px
     * threshold. The value is -1 before any DOWN arrives.
     */
    private var interceptDownX = -1f
    private var interceptDownY = -1f

    private var animDuration = 220L
    private val viewConfig = ViewConfiguration.get(context)
    /**
     * Stays false until init finishes. restoreCard sets it back to true, and flyOut sets it on
     * lastView so the next card can take touches.
     */
    private var canTouch: Boolean = false
    /**
     * Set when restoreCard starts. onTouchEvent ignores drags for 300 ms after this moment.
     */
    private var lastAnimTime: Long = 0

    init {
        inflate(context, R.layout.swipe_cards_item_view_layout, this)
        // 设置卡片宽度
        findViewById<ConstraintLayout>(R.id.conLayout).layoutParams?.apply {
            // The inner card is 80% of the screen width, so a 1080 px screen gives 864 px.
            width = (0.8f * DeviceUtil.getScreenWidth()).toInt()
        }

        isClickable = true

        // Chooses an action from the bound item. An unlocked item without configCode sends
        // TAG_ITEM_IMAGE. An unlocked item with configCode opens the pause panel on the first tap
        // and sends TAG_ITEM_GAME while that panel is open. A locked non-ad item toggles the
        // subscribe/video panel, and an ad sends TAG_ITEM_AD.
        findViewById<View>(R.id.ivImage).setOnClickListener { view ->
            data?.let {
                if (!it.isAd && canAccess(it)) {
                    if (it.configCode == null) {
                        onTJItemClickListener?.onItemClick(TAG_ITEM_IMAGE, data!!, view)
                    } else {
                        if (expanded) {
                            onTJItemClickListener?.onItemClick(TAG_ITEM_GAME, data!!, view)
                        } else {
                            showPauseButtons()
                        }
                    }
                } else if (!it.isAd) {
                    if (expanded) {
                        hideSubButtons()
                    } else {
                        showSubButtons()
                    }
                } else {
                    onTJItemClickListener?.onItemClick(TAG_ITEM_AD, data!!, view)
                }
            }
        }
        findViewById<View>(R.id.ivClose).setOnClickListener {
            // Closes the panel the image tap opened: the pause panel only on a playable card with a
            // configCode.
            if (data?.configCode == null || !canAccess(data!!)) {
                hideSubButtons()
            } else {
                hidePauseButtons()
            }
        }
        // Flips isLike on the bound item before notifying, so the listener already sees the new
        // value. The image view is passed as the anchor view instead of the like button.
        findViewById<LottieAnimationView>(R.id.lottieLike).setOnClickListener {
            data?.let {
                it.isLike = !it.isLike
                if (it.isLike) {
                    restartLikeAnim()
                } else {
                    resetLikeAnim()
                }
                onTJItemClickListener?.onItemClick(TAG_ITEM_LIKE, it, findViewById(R.id.ivImage))
            }
        }
        findViewById<LinearLayout>(R.id.llContinue).setOnClickListener {
            onTJItemClickListener?.onItemClick(TAG_ITEM_GAME, data!!, findViewById(R.id.ivImage))
        }
        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            onTJItemClickListener?.onItemClick(TAG_ITEM_SHARE, data!!, findViewById(R.id.ivImage))
        }
        findViewById<LinearLayout>(R.id.llVideo).setOnClickListener {
            // When no rewarded video is ready, the tap does nothing and the panel stays open.
            if (AdManager.isVideoReady()) {
                onTJItemClickListener?.onItemClick(TAG_ITEM_VIDEO, data!!, findViewById(R.id.ivImage))
                hideSubButtons()
            }
        }
        findViewById<LinearLayout>(R.id.llSub).setOnClickListener {
            onTJItemClickListener?.onItemClick(TAG_ITEM_SUB, data!!, findViewById(R.id.ivImage))
            hideSubButtons()
        }

        findViewById<TextView>(R.id.tvAdButton).setOnClickListener {
            onTJItemClickListener?.onItemClick(TAG_ITEM_AD, data!!, it)
        }

        // Parses the like animation from assets synchronously in the constructor. If parsing
        // returns null, the like view is left without a composition.
        val composition = LottieComposition.Factory.fromFileSync(context, "anim/like.json")
        if (composition != null) {
            findViewById<LottieAnimationView>(R.id.lottieLike).setComposition(composition)
        }
        canTouch = true
    }

    fun setCanTouch(canTouch: Boolean) {
        this.canTouch = canTouch
    }

    /**
     * Positions this card for slot newIndex, then recurses into lastView with the next slot.
     * Progress moves each card one slot forward. With cardSpacing s, slot 1 at progress 0 has
     * scale 0.91 and translationY s; at progress 0.5 it has scale 0.955 and translationY 0.5s; at
     * progress 1 it has scale 1 and translationY 0, matching the top slot at rest. The STATE_NONE
     * check also leaves a dragged or flying card's own transform alone.
     */
    fun stackCard(newIndex: Int, progress: Float = this.progress) {
        index = newIndex
        // 只显示前四张卡片，第四张随拖动进度渐显
        // A card being restored keeps its own transform too, so its fade-in is not overwritten.
        if (state == STATE_NONE) {
            rotation = 0f
            val scale = 1 - 0.09f * newIndex + 0.09f * progress
            val translationY = TJCardListV2View.cardSpacing * newIndex - TJCardListV2View.cardSpacing * progress
            scaleX = scale
            scaleY = scale
            this.translationY = translationY
            alpha = when {
                // Slot 3 fades in with progress, and slots 4 and beyond stay invisible.
                newIndex == 3 -> progress
                newIndex > 3 -> 0f
                else -> 1f
            }
        }
        this.progress = progress
        // Recursion stops after slot 5, so the chain positions at most six cards from this one.
        if (newIndex + 1 < 6) {
            lastView?.stackCard(newIndex + 1, progress)
        }
    }

    /**
     * Records the DOWN here because a clickable child such as the image may consume it, in which
     * case onTouchEvent never sees it. Once the pointer moves more than 15 raw pixels on either
     * axis, the gesture is taken from the children. downX/downY are moved to that point, so
     * translation continues from startX/startY without a 15 px jump.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.rawX
        val y = ev.rawY
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                interceptDownX = x
                interceptDownY = y
                downX = x
                downY = y
                startX = translationX
                startY = translationY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - interceptDownX
                val dy = y - interceptDownY
                if (abs(dx) > 15 || abs(dy) > 15) {
                    // 超出阈值，拦截事件
                    downX = x
                    downY = y
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Tools.printLog("onTouchEvent:index=$index,tag=$tag,canTouch=$canTouch,state=$state")
        // Only the top card (index 0) drags, only when touch is enabled and no fly-out or restore
        // is running, and not within 300 ms of restoreCard starting. Other events go straight to
        // the normal click handling.
        if (index > 0 || !canTouch || state == STATE_RESTORE || state == STATE_FLY_OUT || System.currentTimeMillis() - lastAnimTime < 300) {
            return super.onTouchEvent(event)
        }
        val rawX = event.rawX
        val rawY = event.rawY
        if (gestureStart == 0L) {
            gestureStart = System.currentTimeMillis()
        }
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                moveNotified = false
                val duration = System.currentTimeMillis() - gestureStart
                gestureStart = 0
                val currentDx = rawX - downX
                val currentDy = rawY - downY
                // Velocity is measured in pixels per 100 ms. For example, 300 px in 120 ms gives
                // 250, which is over 200, so the card flies out. Either horizontal direction
                // qualifies, but vertically only an upward flick (dy < -200) does. Slower releases
                // fly out only if progress reached 1, and otherwise spring back to 0,0 with
                // overshoot over 380 ms.
                if (duration > 0) {
                    val dx = (currentDx / duration * 100)
                    val dy = currentDy / duration * 100
                    if (abs(dx) > 200 || dy < -200) {
                        flyOut(dx, dy)
                    } else if (progress >= 1) {
                        flyOut(currentDx, currentDy)
                    } else {
                        CardAnimator(this, 0f, 0f, 380L) {
                            state = STATE_NONE
                        }.apply {
                            interpolator = OvershootInterpolator()
                        }.start()
                    }
                } else {
                    // A zero-length gesture has no velocity, so only the progress check decides.
                    if (progress >= 1) {
                        flyOut(currentDx, currentDy)
                    } else {
                        CardAnimator(this, 0f, 0f, 380L) {
                            state = STATE_NONE
                        }.apply {
                            interpolator = OvershootInterpolator()
                        }.start()
                    }
                }
                // Clears the drag bases so the next gesture starts from a fresh DOWN.
                startX = 0f
                startY = 0f
                downX = 0f
                downY = 0f
            }
            MotionEvent.ACTION_DOWN -> {
                downX = rawX
                downY = rawY
                startX = translationX
                startY = translationY
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = rawX - downX
                val dy = rawY - downY
                translationX = startX + dx
                translationY = startY + dy
                // Marks the drag and claims activeId, so CardAnimator frames from this card keep
                // updating the stack after release.
                state = STATE_DRAG
                activeId = instanceId
                // Recomputes progress and tilt from the new translation, then restacks the cards
                // behind this one.
                updateDragProgress()
                if (!moveNotified) {
                    onTJItemListener?.onCardMoveStart()
                    moveNotified = true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 卡片滑出屏幕
     *
     * [dx]/100 毫秒滑出X轴距离
     *
     * [dy]/100 毫秒滑出y轴距离
     *
     */
    fun flyOut(dx: Float, dy: Float) {
        // dx and dy only give the direction, because computeFlyTarget rescales them to a fixed
        // distance.
        activeId = instanceId
        val (targetX, targetY) = computeFlyTarget(dx, dy)
        state = STATE_FLY_OUT
        // Lets the next card accept touches as soon as this one starts leaving.
        lastView?.canTouch = true

        // 通知 Swipe 开始
        onTJItemListener?.onCardSwipeBegin(this)

        CardAnimator(this, targetX.toFloat(), targetY.toFloat(), 380L) {
            state = STATE_NONE
            // 通知 Swiped 和 Swipe 结束
            onTJItemListener?.onCardSwipedOut(this)
            onTJItemListener?.onCardSwipeEnd(this)
        }.start()
    }

    /**
     * Animates the card from its current translation back to 0,0, fading it in because state is
     * STATE_RESTORE. When it ends, the callback clears activeId, calls onCardReset, re-enables
     * touch and runs listener. updateDragProgress then recomputes progress from the rest position
     * and restacks the chain.
     */
    fun restoreCard(listener: () -> Unit) {
        lastAnimTime = System.currentTimeMillis()
        activeId = instanceId
        state = STATE_RESTORE
        CardAnimator(this, 0f, 0f, 380L) {
            activeId = null
            state = STATE_NONE
            onTJItemListener?.onCardReset()
            canTouch = true
            listener.invoke()
            updateDragProgress(true)
        }.start()
    }

    fun matchesCode(code: String): Boolean {
        // Returns false when no item is bound.
        return data?.code == code
    }

    /**
     * Shows the placeholder until the card's picture is loaded again.
     */
    fun resetImage() {
        findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.pic_nopic)
    }

    /**
     * A picture is finished once its game has been completed (tb_image is_finish).
     */
    fun isFinished(data: IndexImageInfo): Boolean = ImageDao.findByCode(data.imageCode)?.isFinish == true

    fun showFinished() {
        findViewById<ImageView>(R.id.ivFinish).visibility = View.VISIBLE
    }

    fun showUnfinished() {
        findViewById<ImageView>(R.id.ivFinish).visibility = View.GONE
    }


    /**
     * 计算卡片飞出的终点坐标
     *
     * 终点距离为半个屏幕宽度加上卡片宽度
     */
    private fun computeFlyTarget(dx: Float, dy: Float): DoubleArray {
        val length = sqrt((dx * dx + dy * dy).toDouble())
        val scale = ((DeviceUtil.getScreenWidth().toFloat() / 2f + width.toFloat()) / length)
        return doubleArrayOf(dx * scale, dy * scale)
    }

    /**
     * 将数据灌入到View
     */
    fun bindData(data: IndexImageInfo) {
        val isSub = GameConfigUtil.IS_SUBSCRIBE.value() as Boolean
        this.data = data
        findViewById<TextView>(R.id.tvTag).visibility = if (data.tag == null) View.INVISIBLE else View.VISIBLE
        findViewById<TextView>(R.id.tvTag).text = data.tag
        if (!data.isAd) {
            findViewById<ImageView>(R.id.ivLayerMore).visibility = if (data.isMoreLayer) View.VISIBLE else View.INVISIBLE
            // A view that showed an ad hid the like button.
            findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.VISIBLE
            if (!data.isFree && !isSub && !data.isBuy) {
                findViewById<ImageView>(R.id.ivMovie).visibility = View.VISIBLE
                if (data.lockType == 1) {
                    findViewById<ImageView>(R.id.ivMovie)
                            .setImageResource(R.drawable.ic_ads_green)
                } else {
                    findViewById<ImageView>(R.id.ivMovie)
                            .setImageResource(R.drawable.ic_vip_yellow)
                }
            } else {
                findViewById<ImageView>(R.id.ivMovie).visibility = View.GONE
            }
            // Posted so the like animation state is applied after the view has processed the new
            // binding.
            post {
                if (data.isLike) {
                    restartLikeAnim()
                } else {
                    resetLikeAnim()
                }
            }
            findViewById<TextView>(R.id.tvTag).setBackgroundResource(R.drawable.app_rounded_black_bg)
            findViewById<TextView>(R.id.tvAdButton).visibility = View.GONE
        } else {
            findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivMovie).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivLayerMore).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvTag).setBackgroundResource(R.drawable.app_rounded_blue_bg)
            findViewById<TextView>(R.id.tvAdButton).visibility = View.VISIBLE
        }
        if (expanded) {
            resetSubButtons()
            resetPauseButtons()
        }
        // Resets the panel flag even when nothing was open.
        expanded = false
    }

    fun updateVideoButton(canWatchAd: Boolean) {
        if (canWatchAd) {
            findViewById<LinearLayout>(R.id.llVideo).setBackgroundResource(R.drawable.app_bt_left_select)
            findViewById<TextView>(R.id.tvMovie).setText(R.string.index_bt_movie)
        } else {
            findViewById<LinearLayout>(R.id.llVideo).setBackgroundResource(R.drawable.app_bt_close_select)
            findViewById<TextView>(R.id.tvMovie).setText(R.string.video_wait_tip)
        }
    }

    /**
     * 更新当前拖动信息
     */
    fun updateDragProgress(rotate: Boolean = true) {
        val halfScreenWidth = DeviceUtil.getScreenWidth() / 2
        //根据x，y轴拖动距离更新progress
        progress = max(
                abs(translationX) / (halfScreenWidth / 2f),
                -translationY / (height / 4f)
        )
        if (progress > 1) {
            progress = 1f
        }
        if (progress < 0) {
            progress = 0f
        }
        if (rotate) {
            // Tilts the card by maxRotation degrees per half-screen of horizontal offset. With
            // halfScreenWidth 540 and translationX 540 this is 15°, and 270 gives 7.5°. It is not
            // clamped, so a card flying past that offset keeps tilting further.
            rotation = translationX * maxRotation / halfScreenWidth

        }
        stackCard(0, progress)
    }

    //region 显示隐藏操作面板
    private var expanded = false

    /**
     * 显示看视频、订阅按钮
     */
    private fun showSubButtons() {
        expanded = true
        expandCard()
        findViewById<LinearLayout>(R.id.llVideo)
                .animate().alpha(1f).scaleX(0.8f / 0.92f).scaleY(0.8f / 0.92f)
                .setInterpolator(OvershootInterpolator())
                .setListener(null)
                .start()
        findViewById<LinearLayout>(R.id.llSub)
                .animate().alpha(1f).scaleX(0.8f / 0.92f).scaleY(0.8f / 0.92f)
                .setInterpolator(OvershootInterpolator())
                .start()
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.INVISIBLE
    }

    /**
     * The bottom row is hidden only when the video button's fade ends, so the fade stays visible.
     */
    fun hideSubButtons() {
        expanded = false
        collapseCard()
        findViewById<LinearLayout>(R.id.llVideo)
                .animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
                .setListener(object : TJAnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.INVISIBLE
                    }

                })
                .start()
        findViewById<LinearLayout>(R.id.llSub)
                .animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
                .start()
    }

    /**
     * An item is locked only when it is not free, not bought and the user is not subscribed;
     * subscribing unlocks every item.
     */
    fun canAccess(data: IndexImageInfo): Boolean {
        val isSub = GameConfigUtil.IS_SUBSCRIBE.value() as Boolean
        val isLock = !data.isFree && !data.isBuy && !isSub
        return !isLock
    }

    /**
     * Shows the continue/share panel and hides the subscribe row, mirroring showSubButtons.
     */
    private fun showPauseButtons() {
        expanded = true
        expandCard()
        findViewById<LinearLayout>(R.id.llContinue)
                .animate().alpha(1f).scaleX(1f).scaleY(1f)
                .scaleX(0.8f / 0.92f).scaleY(0.8f / 0.92f)
                .setInterpolator(OvershootInterpolator())
                .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare)
                .animate().alpha(1f)
                .setInterpolator(OvershootInterpolator())
                .setListener(null)
        findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.INVISIBLE
    }

    /**
     * Hides the pause row and the share icon only after their fades end.
     */
    fun hidePauseButtons() {
        expanded = false
        collapseCard()
        findViewById<LinearLayout>(R.id.llContinue)
                .animate().alpha(0f).scaleX(0.8f).scaleY(0.8f)
                .setListener(object : TJAnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.INVISIBLE
                    }
                })
                .start()
        findViewById<AppCompatImageView>(R.id.ivShare)
                .animate().alpha(0f)
                .setInterpolator(OvershootInterpolator())
                .setListener(object : TJAnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.INVISIBLE
                    }
                })
    }

    /**
     * Snaps the subscribe panel to its hidden state (alpha 0, scale 0.8) without animating;
     * bindData uses this before reuse.
     */
    fun resetSubButtons() {
        resetTopControls()
        findViewById<LinearLayout>(R.id.llVideo).alpha = 0f
        findViewById<LinearLayout>(R.id.llVideo).scaleX = 0.8f
        findViewById<LinearLayout>(R.id.llVideo).scaleY = 0.8f
        findViewById<LinearLayout>(R.id.llBottomSub).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.llSub).alpha = 0f
        findViewById<LinearLayout>(R.id.llSub).scaleX = 0.8f
        findViewById<LinearLayout>(R.id.llSub).scaleY = 0.8f
    }

    /**
     * Snaps the pause panel to its hidden state without animating.
     */
    fun resetPauseButtons() {
        resetTopControls()
        findViewById<LinearLayout>(R.id.llContinue).alpha = 0f
        findViewById<LinearLayout>(R.id.llContinue).scaleX = 0.8f
        findViewById<LinearLayout>(R.id.llContinue).scaleY = 0.8f
        findViewById<LinearLayout>(R.id.llBottomPause).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.ivShare).alpha = 0f
        findViewById<AppCompatImageView>(R.id.ivShare).visibility = View.INVISIBLE
    }

    /**
     * Restores the collapsed header: title row and like button visible, close button hidden.
     * tvTitle is hidden in both branches, but the scale and alpha reset applies only to items
     * without configCode.
     */
    fun resetTopControls() {
        findViewById<LinearLayout>(R.id.rlTitle).alpha = 1f
        findViewById<AppCompatImageView>(R.id.ivClose).alpha = 0f
        findViewById<LottieAnimationView>(R.id.lottieLike).alpha = 1f
        findViewById<LottieAnimationView>(R.id.lottieLike).scaleX = 1f
        findViewById<LottieAnimationView>(R.id.lottieLike).scaleY = 1f
        findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.INVISIBLE
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).alpha = 0f
            findViewById<TextView>(R.id.tvTitle).scaleX = 0.5f
            findViewById<TextView>(R.id.tvTitle).scaleY = 0.5f
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        }
    }

    /**
     * Enlarges the whole card to 1.15x, fades the title row out and shows the close button. The
     * like button is hidden after its shrink ends. tvTitle is shown only for items without
     * configCode.
     */
    private fun expandCard() {
        animate().scaleX(1.15f).scaleY(1.15f).start()
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(0f).setDuration(animDuration).start()
        findViewById<AppCompatImageView>(R.id.ivClose)
                .animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setInterpolator(OvershootInterpolator())
                .setListener(null).start()
        findViewById<LottieAnimationView>(R.id.lottieLike)
                .animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
                .setListener(object : TJAnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.INVISIBLE
                    }
                }).start()
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.VISIBLE
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate().alpha(1f).scaleX(1f).scaleY(1f)
                    .setInterpolator(OvershootInterpolator())
                    .setListener(null).start()
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        }
    }

    /**
     * Reverses expandCard, returning the card to scale 1 and the header to its collapsed look.
     */
    private fun collapseCard() {
        animate().scaleX(1f).scaleY(1f)
        findViewById<LinearLayout>(R.id.rlTitle).animate().alpha(1f).setDuration(animDuration)
        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
        findViewById<LottieAnimationView>(R.id.lottieLike)
                .animate().alpha(1f).scaleX(1f).scaleY(1f)
                .setInterpolator(OvershootInterpolator())
                .setListener(null)
        findViewById<LottieAnimationView>(R.id.lottieLike).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.INVISIBLE
        if (data?.configCode == null) {
            findViewById<TextView>(R.id.tvTitle).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
        }
    }

    /**
     * Restarts the like animation from 1% progress.
     */
    private fun restartLikeAnim() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).setProgress(0.01f)
        findViewById<LottieAnimationView>(R.id.lottieLike).playAnimation()
    }

    /**
     * Stops the like animation and shows its 1% frame without playing, which is the unliked look.
     */
    private fun resetLikeAnim() {
        findViewById<LottieAnimationView>(R.id.lottieLike).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieLike).setProgress(0.01f)
    }
    //endregion

    fun isExpanded(): Boolean {
        return expanded
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recycle()
        detached = true
    }

    fun recycle() = Unit
    fun release() = Unit

    private var detached = false

    /**
     * Animates the card's translation as a PointF from its current value to the destination. The
     * end listener sets state to STATE_NONE before running the callback, so callbacks see an idle
     * card. removeAllListeners runs before the end listener is attached.
     */
    private inner class CardAnimator(
            private val target: View,
            destinationX: Float,
            destinationY: Float,
            duration: Long,
            listener: () -> Unit
    ) : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {

        init {
            setObjectValues(
                    PointF(target.translationX, target.translationY),
                    PointF(destinationX, destinationY)
            )
            setEvaluator(PointFEvaluator())
            setDuration(duration)
            removeAllListeners()
            addListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    state = STATE_NONE
                    listener.invoke()
                }
            })
            addUpdateListener(this)
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val point = animation.animatedValue as PointF
            target.translationX = point.x
            target.translationY = point.y
            // Fade out during fly-out; fade in during restore
            if (state == STATE_FLY_OUT) {
                // Alpha follows the animation fraction, so a fly-out fades from 1 to 0 and a
                // restore fades from 0 to 1 over the same 380 ms.
                target.alpha = 1f - animation.animatedFraction
            } else if (state == STATE_RESTORE) {
                target.alpha = animation.animatedFraction
            }
            // Only the card that owns activeId restacks on each frame. During a fly-out this keeps
            // raising progress toward 1, so the cards behind slide into their next slots.
            if (instanceId == activeId) {
                this@TJCardItemV2View.updateDragProgress()
            }
        }
    }
}
