/*
 * Draws a filled blob whose outline is four Bézier quarter-curves with independent left, top,
 * right and bottom radii, inside a RelativeLayout, optionally rotated, with a learn or finish
 * bitmap at its centre. The ValueAnimators each write a field (a radius, rotationAngle or
 * translationX), and onDraw reads those fields on the next frame. startAnimation has to run first,
 * because it creates the four looping radius animators. playIntro, playOutro and pulseArcs later
 * cancel those loops, give them new ranges and restart them. stopAll sets the shared cancelled
 * flag, which end listeners, update callbacks and onDraw check before doing further work.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

/**
 * QCircleAnimView
 *
 * 此类使用内部 InterpolatedAnimator 替代 ValueAnimator。
 * InterpolatedAnimator 是专为该视图内所有动画定制的封装类，
 * 在构造器中统一设置插值器与默认时长。
 * 外部代码调用动画时只需关心动画的起始值和终止值，
 * 这样使得视图中所有动画的实现更加清晰、集中。
 */
class QCircleAnimView : RelativeLayout {

    // --------------------------- 常量与基本属性 ---------------------------
    companion object {
        /**
         * Intro and outro settle each radius at 0.9 of this value and then loop between 0.9 and
         * 1.0 of it; with BASE_RADIUS at 90 px that is 81–90 px. It is computed once for the
         * class, so every instance shares it.
         */
        private val BASE_RADIUS = Tools.dpToPx(30f)
    }

    /**
     * Looked up among the inflated children in onFinishInflate; it stays null when the view is
     * built in code, and setText and setTextSize then do nothing.
     */
    private var textView: TextView? = null

    // 动画相关成员变量
    private var rotationAngle = 0f      // 当前旋转角度
    /**
     * The blob centre is set from the view size in startAnimation's posted block; until then it is
     * 0, which would put the blob around the top-left corner.
     */
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Set when the intro starts; it turns on blob rotation and the centred learn bitmap, and keeps
     * the slide nudge repeating.
     */
    private var showLearnIcon = false
    /**
     * Set when the outro ends; it shows the finish bitmap and also keeps the slide nudge
     * repeating.
     */
    private var showFinishIcon = false
    /**
     * Set by stopAll and cleared by startAnimation; cancel() still delivers onAnimationEnd, so the
     * listeners check this flag to stop instead of starting new animations.
     */
    private var cancelled: Boolean = false

    // 四个方向的 InterpolatedAnimator 实例（初始时各自设置为不同取值）
    private var leftArcAnimator: ValueAnimator? = null
    private var topArcAnimator: ValueAnimator? = null
    private var rightArcAnimator: ValueAnimator? = null
    private var bottomArcAnimator: ValueAnimator? = null

    private val arcPaint = Paint()
    private val strokePaint = Paint()
    private val textPaint = Paint()
    /**
     * Blob fill colour; the outro's end switches it from app_color_right to app_color_left.
     */
    private var accentColor = Tools.getResColor(R.color.app_color_right)  // 主题色（默认取自右侧）
    
    /** 重用的 Path 对象，避免每次 onDraw 都创建新对象 */
    private val arcPath = Path()

    private var defaultText = "Welcome"

    // --------------------------- 构造器 ---------------------------
    private fun init() {
        // 启用自定义绘制
        setWillNotDraw(false)
        // arcPaint keeps the default FILL style, so drawPath fills the ellipse and closes the path
        // back to its start point.
        arcPaint.apply {
            isAntiAlias = true
            color = accentColor
        }
        textPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
            textSize = 80f
            textAlign = Paint.Align.CENTER
        }
        strokePaint.apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 5f
        }
    }

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors; init() runs in the
     * constructor body after every property initializer, including the bitmap decoding below.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        init()
    }
    
    /**
     * 启动背景动画（原始循环动画）
     * 在 post 中将四个 InterpolatedAnimator 实例设置为循环反转动画并启动。
     */
    fun startAnimation() {
        // Clearing the flag lets a view that stopAll has stopped run again; the loops are rebuilt
        // because stopAll set them to null.
        cancelled = false
        // 等待布局完成后启动动画
        post {

            // 计算中心点
            centerX = width / 2f
            centerY = height / 2f

            // Ranges follow the view width; for a 600 px wide view, left loops 275–300, top
            // 200–230, right 275–290 and bottom 200–230, so the blob is wider than it is tall.
            val targetBase = width / 2f
            // 初始设置：各个方向采用不同的取值范围
            // 左侧：在 targetBase-25 ~ targetBase 之间反复循环
            leftArcAnimator = InterpolatedAnimator(targetBase - 25f, targetBase, 0, { newValue ->
                leftRadius = newValue
                // Only the left and bottom callbacks invalidate; the top and right values are
                // picked up by the redraws those two request.
                postInvalidateOnAnimation()
            }).loopReverse()
            // InterpolatedAnimator gives each loop its own random duration of 1800–3000 ms, so the
            // four sides drift out of phase and the outline keeps changing.
            leftArcAnimator?.start()

            // 上方：反复循环
            topArcAnimator = InterpolatedAnimator(targetBase - 100f, targetBase - 70, 0, { newValue ->
                topRadius = newValue
            }).loopReverse()
            topArcAnimator?.start()

            // 右侧
            rightArcAnimator = InterpolatedAnimator(targetBase - 25f, targetBase - 10f, 0, { newValue ->
                rightRadius = newValue
            }).loopReverse()
            rightArcAnimator?.start()

            // 下方
            bottomArcAnimator = InterpolatedAnimator(targetBase - 100f, targetBase - 70f, 0, { newValue ->
                bottomRadius = newValue
                postInvalidateOnAnimation()
            }).loopReverse()
            bottomArcAnimator?.start()
        }
    }

    // 四个方向的半径（初始值）
    private var leftRadius = 300f
    /**
     * Starting radii, shown until the first animator update overwrites them.
     */
    private var topRadius = 100f
    private var rightRadius = 300f
    private var bottomRadius = 400f

    /**
     * Scales the blob about its centre; the icon half-width is divided by this value, so at scale
     * 2 the icon would be half as large.
     */
    private var scale = 1f
    /**
     * Decoded once at construction; srcRect is reset to the bitmap's full bounds before each draw.
     */
    private val learnBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.learn_back)
    private val finishBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.finish)
    private val destRect = RectF()
    private val srcRect = Rect(0, 0, learnBitmap.width, learnBitmap.height)
    private var spinAnimator: ValueAnimator? = null
    private var slideAnimator: ValueAnimator? = null
    
    override fun onFinishInflate() {
        super.onFinishInflate()
        textView = findViewById(R.id.tvText)
    }

    override fun onDraw(canvas: Canvas) {
        // A stopped view draws neither blob nor icons; child views such as the text are still
        // drawn by the layout's dispatchDraw.
        if (cancelled) {
            return
        }
        // save and restore confine rotation and scaling to the blob; the icons are drawn after
        // restore, so they stay upright.
        canvas.save()
        canvas.drawFilter = GameResourceUtil.drawFilter
        // Rotation applies only while the learn icon is shown; after the outro the spin animator
        // keeps running, but the blob is drawn unrotated.
        if(showLearnIcon){
            canvas.rotate(rotationAngle, centerX, centerY)
        }
        // 整个绘制元素的缩放
        canvas.scale(scale, scale, centerX, centerY)
        
        // 复用 Path 对象，避免每次 onDraw 都创建新对象
        arcPath.reset()
        // The reset is needed because addEllipse only appends; without it every frame's outline
        // would pile up in the reused path.
        addEllipse(arcPath, centerX, centerY, leftRadius, topRadius, rightRadius, bottomRadius)
        canvas.drawPath(arcPath, arcPaint)
        canvas.restore()

        if(showLearnIcon){
            // With scale 1 and BASE_RADIUS at 90 px, bitmapWScale is 63, so the whole bitmap is
            // stretched into a 126 px square centred on the blob.
            val bitmapW = BASE_RADIUS * 0.7f
            val bitmapWScale = bitmapW / scale
            destRect.set(centerX - bitmapWScale, centerY - bitmapWScale, centerX + bitmapWScale, centerY + bitmapWScale)
            srcRect.set(0, 0, learnBitmap.width, learnBitmap.height)

            if(ImageUtil.isOk(learnBitmap)){
                canvas.drawBitmap(learnBitmap, srcRect, destRect, null)
            }
        }

        // Both flags can be set at once, for example when an intro starts after an outro; the
        // finish bitmap is drawn second, so it covers the learn bitmap.
        if(showFinishIcon){
            val bitmapW = BASE_RADIUS * 0.7f
            val bitmapWScale = bitmapW / scale
            destRect.set(centerX - bitmapWScale, centerY - bitmapWScale, centerX + bitmapWScale, centerY + bitmapWScale)
            srcRect.set(0, 0, finishBitmap.width, finishBitmap.height)

            if(ImageUtil.isOk(finishBitmap)){
                canvas.drawBitmap(finishBitmap, srcRect, destRect, null)
            }
        }
    }

    fun setText(text: String) {
        textView?.text = text
    }

    fun setTextSize(size: Float) {
        // The size is read in scaled pixels, so it follows the user's font scale.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Appends four cubic quarter-curves running from the left point through the top, right and
     * bottom points and back to the left. Each quarter uses the radii of the two sides it joins,
     * so equal radii give a circle and unequal radii give an egg shape whose tangents stay
     * horizontal or vertical at the four axis points.
     */
    private fun addEllipse(
        path: Path,
        centerX: Float, centerY: Float,
        leftRadius: Float, topRadius: Float,
        rightRadius: Float, bottomRadius: Float
    ) {
        // 4(√2 − 1)/3 places a quarter-curve's control points so that it approximates a circular
        // arc; for a 100 px radius each handle sits 55.2 px along the tangent.
        val kappa = 0.5522848f
        val left = centerX - leftRadius
        val right = centerX + rightRadius
        val top = centerY - topRadius
        val bottom = centerY + bottomRadius

        path.moveTo(left, centerY)
        path.cubicTo(
            left, centerY - topRadius * kappa,
            centerX - leftRadius * kappa, top,
            centerX, top
        )
        path.cubicTo(
            centerX + rightRadius * kappa, top,
            right, centerY - topRadius * kappa,
            right, centerY
        )
        path.cubicTo(
            right, centerY + bottomRadius * kappa,
            centerX + rightRadius * kappa, bottom,
            centerX, bottom
        )
        path.cubicTo(
            centerX - leftRadius * kappa, bottom,
            left, centerY + bottomRadius * kappa,
            left, centerY
        )
    }

    /**
     * The intro and outro share these fields, so starting one cancels the other's unfinished
     * radius animations before replacing them.
     */
    private var mainAnimator: InterpolatedAnimator? = null
    private var topRadiusAnimator: ValueAnimator? = null
    private var rightRadiusAnimator: ValueAnimator? = null
    private var bottomRadiusAnimator: ValueAnimator? = null
    
    /**
     * playIntro：使用新的 InterpolatedAnimator 对四个边界的半径做动画，
     * 同时清空文字并显示图标。
     */
    fun playIntro() {

        // 计算各目标半径
        val deltaR = BASE_RADIUS * 0.1f
        // With BASE_RADIUS at 90 px, deltaR is 9 and every target is 81 px; the left target uses
        // the same value inline.
        val newTop = BASE_RADIUS - deltaR
        val newRight = BASE_RADIUS - deltaR
        val newBottom = BASE_RADIUS - deltaR

        // 暂停背景状态循环动画
        leftArcAnimator?.cancel()
        // Cancelling stops the loops from overwriting the radii while the one-shot animators run;
        // their update listeners stay attached, so the loops can restart later with new ranges.
        topArcAnimator?.cancel()
        rightArcAnimator?.cancel()
        bottomArcAnimator?.cancel()

        cancelAnimator(mainAnimator)
        // Starts from the current radius so the shape does not jump; at 850 ms the left side is
        // the slowest, and its end begins the next phase.
        mainAnimator = InterpolatedAnimator(leftRadius, BASE_RADIUS - deltaR, 0, { value ->
            leftRadius = value
            postInvalidateOnAnimation()
        }).apply{
            addListener(object :TJAnimatorListener{
                // Runs as soon as the animator starts, so the text clears and the learn icon
                // appears while the radii are still changing.
                override fun onAnimationStart(animation: Animator) {
                    // 修改文字内容
                    setText("")
                    showLearnIcon = true
                    postInvalidateOnAnimation()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After stopAll, this branch drops the listeners instead of restarting the
                    // loops.
                    if (cancelled) {
                        animation?.cancel()
                        animation?.removeAllListeners()
                        mainAnimator?.removeAllUpdateListeners()
                        mainAnimator?.removeAllListeners()
                        return
                    }
                    // 设置四个方向动画的新取值并重新启动
                    leftArcAnimator?.apply {
                        // The loops now breathe between 81 and 90 px for a 90 px BASE_RADIUS,
                        // reusing the listeners from startAnimation; if startAnimation never ran,
                        // these calls do nothing.
                        setFloatValues(BASE_RADIUS - deltaR, BASE_RADIUS)
                        start()
                    }
                    topArcAnimator?.apply {
                        setFloatValues(BASE_RADIUS - deltaR, BASE_RADIUS)
                        start()
                    }
                    rightArcAnimator?.apply {
                        setFloatValues(BASE_RADIUS - deltaR, BASE_RADIUS)
                        start()
                    }
                    bottomArcAnimator?.apply {
                        setFloatValues(BASE_RADIUS - deltaR, BASE_RADIUS)
                        start()
                    }

                    // 启动旋转动画
                    cancelAnimator(spinAnimator)
                    // Loops 0 → 360 → 0 degrees with a random 1800–3000 ms half-cycle.
                    spinAnimator = InterpolatedAnimator(0f, 360f, 0, { angle ->
                        rotationAngle = angle
                        postInvalidateOnAnimation()
                    }).loopReverse()
                    spinAnimator?.start()

                    // The first nudge waits 380 ms; later nudges repeat only while an icon is
                    // shown.
                    startSlideAnimation()
                }
            })
        }.apply {
            // Replaces the random default duration set in InterpolatedAnimator's init.
            setDuration(850L)
            start()
        }

        // 其他各边动画
        cancelAnimator(topRadiusAnimator)
        // Top (350 ms), right (450 ms) and bottom (650 ms) settle before the left side, so the
        // shape contracts unevenly and is round when the left animator ends.
        topRadiusAnimator = InterpolatedAnimator(topRadius, newTop, 0, { value ->
            topRadius = value
            postInvalidateOnAnimation()
        }).apply {
            setDuration(350L)
            start()
        }

        cancelAnimator(rightRadiusAnimator)
        rightRadiusAnimator = InterpolatedAnimator(rightRadius, newRight, 0, { value ->
            rightRadius = value
            postInvalidateOnAnimation()
        }).apply {
            setDuration(450L)
            start()
        }

        cancelAnimator(bottomRadiusAnimator)
        bottomRadiusAnimator = InterpolatedAnimator(bottomRadius, newBottom, 0, { value ->
            bottomRadius = value
            postInvalidateOnAnimation()
        }).apply {
            setDuration(650L)
            start()
        }
    }

    /**
     * playOutro：同样使用 InterpolatedAnimator 封装，
     * 实现 outro 中各边半径的变化，结束后切换颜色并显示完成图标
     */
    fun playOutro() {
        // The targets match the intro's, but only the left side gets a fixed 550 ms; top, right
        // and bottom keep the random 1800–3000 ms default and may still be moving after the left
        // side settles.
        val deltaR = BASE_RADIUS * 0.1f
        val newLeft = BASE_RADIUS - deltaR
        val newTop = BASE_RADIUS - deltaR
        val newRight = BASE_RADIUS - deltaR
        val newBottom = BASE_RADIUS - deltaR

        // 暂停所有背景动画
        leftArcAnimator?.cancel()
        topArcAnimator?.cancel()
        rightArcAnimator?.cancel()
        bottomArcAnimator?.cancel()

        // 对左边半径做动画
        cancelAnimator(mainAnimator)
        mainAnimator = InterpolatedAnimator(leftRadius, newLeft, 0, { value ->
            leftRadius = value
            postInvalidateOnAnimation()
        }).apply {
            addListener(object :TJAnimatorListener{
                override fun onAnimationStart(animation: Animator) {
                    // 修改文字内容
                    setText("")
                }
                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) {
                        animation?.cancel()
                        mainAnimator?.removeAllUpdateListeners()
                        mainAnimator?.removeAllListeners()
                        return
                    }
                    // Swapping the learn icon for the finish icon also stops onDraw from rotating
                    // the blob.
                    showFinishIcon = true
                    showLearnIcon = false
                    // 切换为左侧主题色
                    accentColor = Tools.getResColor(R.color.app_color_left)
                    // The paint holds its own colour, so it must be updated before the new accent
                    // is drawn.
                    arcPaint.color = accentColor
                    leftArcAnimator?.apply {
                        setFloatValues(BASE_RADIUS - deltaR, BASE_RADIUS)
                        start()
                    }
                    topArcAnimator?.apply {
                        setFloatValues(BASE_RADIUS - deltaR, BASE_RADIUS)
                        start()
                    }
                    rightArcAnimator?.apply {
                        setFloatValues(BASE_RADIUS - deltaR, BASE_RADIUS)
                        start()
                    }
                    bottomArcAnimator?.apply {
                        setFloatValues(BASE_RADIUS - deltaR, BASE_RADIUS)
                        start()
                    }

                    // 启动旋转动画
                    cancelAnimator(spinAnimator)
                    spinAnimator = InterpolatedAnimator(0f, 360f, 0, { angle ->
                        rotationAngle = angle
                        postInvalidateOnAnimation()
                    }).loopReverse()
                    spinAnimator?.start()

                    startSlideAnimation()
                }
            })
        }.apply {
            setDuration(550L)
            start()
        }

        cancelAnimator(topRadiusAnimator)
        topRadiusAnimator = InterpolatedAnimator(topRadius, newTop, 0, { value ->
            topRadius = value
            postInvalidateOnAnimation()
        }).apply{
            start()
        }

        cancelAnimator(rightRadiusAnimator)
        rightRadiusAnimator = InterpolatedAnimator(rightRadius, newRight, 0, { value ->
            rightRadius = value
            postInvalidateOnAnimation()
        }).apply {
            start()
        }

        cancelAnimator(bottomRadiusAnimator)
        bottomRadiusAnimator = InterpolatedAnimator(bottomRadius, newBottom, 0, { value ->
            bottomRadius = value
            postInvalidateOnAnimation()
        }).apply {
            start()
        }
    }

    /**
     * pulseArcs：重新进行脉冲动画，同样使用 InterpolatedAnimator 封装调用
     */
    fun pulseArcs() {

        // Clearing both flags hides the icons, stops the blob rotation and ends the nudge cycle at
        // its next check.
        showLearnIcon = false
        showFinishIcon = false
        // Restores the startAnimation ranges for the current width. Only loops that already exist
        // restart, and each starts again from the low end of its range rather than from the
        // current radius.
        val targetBase = width / 2f
        // 此处暂停各动画，并重新设置脉冲动画参数
        leftArcAnimator?.cancel()
        topArcAnimator?.cancel()
        rightArcAnimator?.cancel()
        bottomArcAnimator?.cancel()
        leftArcAnimator?.setFloatValues(
            targetBase - 25f,
            targetBase
        )
        leftArcAnimator?.start()

        topArcAnimator?.setFloatValues(
            targetBase - 100f,
            targetBase - 70
        )
        topArcAnimator?.start()

        rightArcAnimator?.setFloatValues(
            targetBase - 25f,
            targetBase - 10f
        )
        rightArcAnimator?.start()

        bottomArcAnimator?.setFloatValues(
            targetBase - 100f,
            targetBase - 70f
        )
        bottomArcAnimator?.start()
    }

    /**
     * The view shrinks to half size and fades out. onHidden runs while it is invisible, then the
     * view grows back and onShown runs. After stopAll, neither runs.
     */
    fun animateSequence(onHidden: () -> Unit, onShown: () -> Unit) {
        // Uses the view's own property animator with its default duration; animate() returns the
        // same object on each call, so a listener set here stays on later animations until it is
        // replaced or cleared.
        animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .setListener(object:TJAnimatorListener{
                override fun onAnimationEnd(animation: Animator) {
                    // stopAll cancels this animation, which still reports onAnimationEnd; the flag
                    // stops onHidden from running in that case.
                    if (cancelled) {
                        animation?.cancel()
                        animate().setListener(null)
                        return
                    }
                    // Runs while the view is invisible and at half size, so changes made here are
                    // not seen until it grows back.
                    onHidden()
                    animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setListener(object :TJAnimatorListener{
                            override fun onAnimationEnd(animation: Animator) {
                                // Cleared first so that this one-shot listener does not fire again
                                // when a later animate() call reuses the same animator.
                                animate().setListener(null) // 清除监听
                                if (cancelled) {
                                    animation?.cancel()
                                    return
                                }
                                onShown()
                            }
                        })
                }
            })
    }
    
    /**
     * firstNudge adds a 380 ms delay on the first call; each repeat passes false.
     */
    private fun startSlideAnimation(firstNudge:Boolean = true) {
        val screenWidth = DeviceUtil.getScreenWidth()
        val viewWidth = this.width
        // This translationX centres the view when its laid-out left edge is at the screen's left.
        // For a 1080 px screen, a 600 px view and a 90 px BASE_RADIUS, the view slides from 240 to
        // 294 and back.
        val startX = (screenWidth - viewWidth) / 2f
        val endX = BASE_RADIUS * 0.6f + startX
        cancelAnimator(slideAnimator)
        slideAnimator = ValueAnimator.ofFloat(startX, endX, startX).apply {
            addUpdateListener { animation ->
                translationX = animation.animatedValue as Float
                postInvalidateOnAnimation()
            }
            if(firstNudge){
                startDelay = 380
            }
            // One repeat in the default RESTART mode plays the slide twice, about 1160 ms at 580
            // ms each.
            repeatCount = 1
            addListener(object :TJAnimatorListener{
                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) {
                        animation?.cancel()
                        animation?.removeAllListeners()
                        slideAnimator?.removeAllUpdateListeners()
                        slideAnimator?.removeAllListeners()
                        return
                    }
                    // After the two slides, a background wait of up to 60 × 100 ms, about 6 s,
                    // ends early once cancelled is set; the restart check then runs on the UI
                    // thread.
                    RxJavaUtil.runOnIOToUI(object :RxJavaUtil.RxTask<Any>(){
                        override fun onIOThread() {
                            for (i in 1..60){
                                if (cancelled) {
                                    break
                                }
                                Tools.sleep(100)
                            }
                        }

                        override fun onUIThread() {
                            if (cancelled) {
                                slideAnimator?.removeAllUpdateListeners()
                                slideAnimator?.removeAllListeners()
                                return
                            }
                            // The nudge repeats only while an icon is shown. pulseArcs clears both
                            // flags, which ends the cycle. A nudge started since this one ended
                            // runs its own cycle, so this wait then ends here.
                            if ((showLearnIcon || showFinishIcon) && slideAnimator === animation) {
                                startSlideAnimation(false)
                            }
                        }
                    })
                }
            })
            setDuration(580L)
        }.apply { start() }
    }
    
    /**
     * 停止当前正在进行的动画
     * 
     * 标记停止状态，取消所有正在进行的 ValueAnimator 动画，
     * 清除视图动画和自定义动画逻辑，并解除所有监听器以释放资源。
     */
    fun stopAll() {
        // Set before any cancel, because each cancel() delivers onAnimationEnd; with the flag set,
        // those listeners return instead of restarting the loops, rotation or nudge, or calling
        // animateSequence's callbacks.
        cancelled = true
        cancelAnimator(leftArcAnimator)
        cancelAnimator(topArcAnimator)
        cancelAnimator(rightArcAnimator)
        cancelAnimator(bottomArcAnimator)
        cancelAnimator(spinAnimator)
        cancelAnimator(slideAnimator)
        cancelAnimator(mainAnimator)
        cancelAnimator(topRadiusAnimator)
        cancelAnimator(rightRadiusAnimator)
        cancelAnimator(bottomRadiusAnimator)
        // Clears any legacy view Animation as well as the property animation started by
        // animateSequence.
        animation?.setAnimationListener(null)
        animate().cancel()
        animate().setListener(null)
        clearAnimation()
        // With the loops set to null, playIntro, playOutro and pulseArcs have nothing to restart
        // until startAnimation recreates them.
        leftArcAnimator = null
        topArcAnimator = null
        rightArcAnimator = null
        bottomArcAnimator = null
        spinAnimator = null
        slideAnimator = null
        mainAnimator = null
    }

    /**
     * cancel() comes first, so attached listeners receive onAnimationEnd once; the removals then
     * detach them so that no old callbacks remain.
     */
    private fun cancelAnimator(animator: ValueAnimator?) {
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
    }

    // --------------------- 内部定制动画类 ---------------------

    /**
     * InterpolatedAnimator 封装类
     *
     * 本封装类对 ValueAnimator 做了一层封装，允许外部在创建实例时
     * 指定起始值、终止值、插值器类型（例如 0 表示 DecelerateInterpolator，
     * 1 表示 AccelerateDecelerateInterpolator，2 表示 AccelerateInterpolator，
     * 3 表示 AnticipateOvershootInterpolator，其它则为 AnticipateInterpolator），
     * 并在每次更新时把当前值交给回调。
     *
     * 这样，所有动画均由该类统一构造，对外只需关心起始、终止值，
     * 插值器等内部细节清晰内聚。
     */
    inner class InterpolatedAnimator constructor(
        start: Float,
        end: Float,
        interpolatorType: Int = 0,
        onUpdate: (Float) -> Unit
    ) : ValueAnimator() {
        /**
         * Every instance starts with a random duration, and interpolatorType picks the curve; the
         * animators built above all pass 0, which selects a DecelerateInterpolator with factor 2.
         */
        init {
            this.setFloatValues(start, end)
            // 默认时长（随机），也可在外部调用 setter 覆写
            this.setDuration((1800L + (Math.random() * 1200).toLong()))
            val interp: TimeInterpolator = when (interpolatorType) {
                0 -> DecelerateInterpolator(2f)
                1 -> AccelerateDecelerateInterpolator()
                2 -> AccelerateInterpolator(2f)
                3 -> AnticipateOvershootInterpolator()
                else -> AnticipateInterpolator()
            }
            this.interpolator = interp
            // Once the view is stopped, the animator cancels itself and drops its listeners, but
            // the value for this frame is still passed to onUpdate.
            addUpdateListener { animation ->
                if (cancelled) {
                    // 视图已停止时释放该动画
                    cancelAnimator(animation)
                }
                val animatedValue = animation.animatedValue as Float
                onUpdate(animatedValue)
            }
        }

        /** 返回一个用于循环反转的动画 */
        fun loopReverse(): ValueAnimator {
            // INFINITE with REVERSE runs start → end → start indefinitely, so the animator never
            // ends by itself and only cancel() stops it.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            return this
        }
    }
}
