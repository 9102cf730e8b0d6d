/*
 * Draws looping gesture hints: a filled, outlined circle that fades in, shrinks and then either
 * slides to an end point or fades out in place. playSwipe, playHorizontalSwipe and playTap each
 * create a SwipeDot, set running and pass the dot to pulseDot. pulseDot and animateDotPath chain
 * animators and postDelayed callbacks, and each step ends by restarting pulseDot. The chains,
 * onDraw and reset share the dots list, the running flag and the ring fields. A chain stops at its
 * next check once reset clears running or its dot has been removed from dots.
 */
package com.ixtafen.color.diamond.superui.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.utils.PointFEvaluator
import com.tjbaobao.framework.utils.Tools

/**
 * 手势模拟动画控件
 * @Name:            GestureSimulationAnimView
 */
class GestureSimulationAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Dots drawn each frame; each animation chain keeps checking that its own dot is still in this
     * list.
     */
    private val dots = ArrayList<SwipeDot>()
    private val strokePaint = Paint()
    private val fillPaint = Paint()
    private val strokeColor: Int
    private val fillColor: Int
    /**
     * Ring opacity from 0 to 1, multiplied by 0xFF at draw time.
     */
    private var ringAlpha = 0f
    /**
     * Ring radius multiplier, taken from 1 to 1.4 by startRingAnimation.
     */
    private var ringScale = 1f
    /**
     * Duration of the fade-in at the start of every pulse; it is read anew on each pulseDot.
     */
    private var animDuration: Long = 350
    /**
     * Pause before a swipe slides; any value other than 180 also turns on the expanding ring.
     */
    private var animWait: Long = 180
    /**
     * While false, onDraw draws nothing; play methods set it and reset clears it.
     */
    private var running = false
    private var showRing = false
    private var animatorFirst: ValueAnimator? = null
    private var animatorSecond: ValueAnimator? = null

    /**
     * 翻页动画距离小圆点的对象
     * @Name:            SwipeDot
     */
    class SwipeDot {
        /**
         * Centre in view pixels.
         */
        var x: Int = 0
        var y: Int = 0
        /**
         * Drawing radius; pulses scale it from the base of 60.
         */
        var radius: Float = 60f
        /**
         * Alpha from 0 to 255, applied to both the fill and the outline.
         */
        var alpha: Int = 255
        var visible: Boolean = false
        private var layer: Int = 1

        companion object {

        }
    }

    init {
        strokePaint.isAntiAlias = true
        strokeColor = Color.parseColor("#3D8EA1")
        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 6f

        fillPaint.isAntiAlias = true
        fillColor = Tools.getResColor(R.color.app_color_right)
        fillPaint.color = fillColor

        isClickable = false
    }

    /**
     * The two Paint objects are shared by all dots, so each dot's alpha is set just before its
     * circles are drawn.
     */
    override fun onDraw(canvas: Canvas) {
        if (!running) return
        for (dot in dots) {
            if (!dot.visible) continue
            fillPaint.alpha = dot.alpha
            // Setting the outline alpha here also clears any ring alpha left over from the
            // previous dot.
            strokePaint.alpha = dot.alpha
            canvas.drawCircle(dot.x.toFloat(), dot.y.toFloat(), dot.radius, fillPaint)
            canvas.drawCircle(dot.x.toFloat(), dot.y.toFloat(), dot.radius, strokePaint)

            // The ring uses the shared ringScale and ringAlpha, so every visible dot gets the same
            // ring; with ringAlpha 0.5 the alpha is 127.
            if (showRing) {
                strokePaint.alpha = (ringAlpha * 0xFF).toInt()
                canvas.drawCircle(dot.x.toFloat(), dot.y.toFloat(), dot.radius * ringScale, strokePaint)
            }
        }
    }

    /**
     * Does not clear dots, so earlier dots keep their own chains and are drawn alongside the new
     * one.
     */
    fun playSwipe(startPoint: Point, endPoint: Point) {
        val dot = SwipeDot()
        running = true
        dot.visible = true
        dot.alpha = 0xff
        dot.radius = 60f
        dot.x = startPoint.x
        dot.y = startPoint.y
        dots.add(dot)

        pulseDot(dot, startPoint.x, endPoint.x, startPoint.y, endPoint.y)
    }

    /**
     * Only removes the dots: running stays set and no redraw is requested, but the chains stop at
     * their next membership check.
     */
    fun clearDots() {
        dots.clear()
    }

    /**
     * Clearing first stops any older chain at its next check, because that chain's dot is no
     * longer in the list.
     */
    fun playHorizontalSwipe(x: Int, endX: Int, y: Int) {
        dots.clear()

        val dot = SwipeDot()
        running = true
        dot.visible = true
        dot.alpha = 0xff
        dot.radius = 60f
        dot.x = x
        dot.y = y
        dots.add(dot)

        pulseDot(dot, x, endX, y, y)
    }

    /**
     * Same as a swipe with no movement, but with moveAfterPulse false, so the dot fades out and
     * pulses again in place.
     */
    fun playTap(x: Int, y: Int) {
        dots.clear()

        val dot = SwipeDot()
        running = true
        dot.visible = true
        dot.alpha = 0xff
        dot.radius = 60f
        dot.x = x
        dot.y = y
        dots.add(dot)

        pulseDot(dot, x, x, y, y, false)
    }

    /**
     * Fades the dot in and pulses it; then it either slides along the path
     * ([moveAfterPulse]) or fades out and repeats the tap.
     */
    private fun pulseDot(dot: SwipeDot, startX: Int, endX: Int, startY: Int, endY: Int, moveAfterPulse: Boolean = true) {
        // Position and radius are restored each time because a slide leaves the dot at the end
        // point.
        dot.x = startX
        dot.y = startY
        dot.radius = 60f

        // Fade-in; with default timings a swipe cycle lasts 350 + 300 + 500 + 180 + 580 + 800 =
        // 2710 ms.
        val animator = ValueAnimator.ofInt(0, 255)

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val alpha = animator.animatedValue as Int
                dot.alpha = alpha

                postInvalidateOnAnimation()
            }
        })

        animator.addListener(object : TJAnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                postDelayed({
                    // A swipe shrinks the radius from 60 to 48; a tap goes 60, 48, 60 over the
                    // same 500 ms.
                    val animator2 = ValueAnimator.ofFloat(*if (moveAfterPulse) {
                        floatArrayOf(1f, 0.8f)
                    } else {
                        floatArrayOf(1f, 0.8f, 1f)
                    })

                    animator2.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animator: ValueAnimator) {
                            val value = animator.animatedValue as Float
                            dot.radius = 60f * value

                            postInvalidateOnAnimation()
                        }
                    })

                    animator2.addListener(object : TJAnimatorListener {
                        override fun onAnimationEnd(animator: Animator) {
                            // Stops the chain here once reset has run or a later play has
                            // dropped its dot, so an old loop never runs beside a new one.
                            if (!running || dot !in dots) return

                            if (moveAfterPulse) {
                                // 180 is the default and the value reset restores, so only a
                                // custom wait shows the ring.
                                if (animWait != 180L) {
                                    showRing = true
                                    startRingAnimation()
                                }
                                postDelayed({
                                    animateDotPath(dot, startX, endX, startY, endY)
                                }, animWait)
                            } else {
                                // The tap branch waits 300 ms, fades out over 380 ms, then
                                // restarts after 1200 ms; it has no slide.
                                postDelayed({
                                    val animator3 = ValueAnimator.ofInt(255, 0)
                                    animator3.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                                        override fun onAnimationUpdate(animator: ValueAnimator) {
                                            dot.alpha = animator.animatedValue as Int
                                            postInvalidateOnAnimation()
                                        }
                                    })

                                    animator3.addListener(object : TJAnimatorListener {
                                        override fun onAnimationEnd(animator: Animator) {
                                            postDelayed({
                                                // Not checked here, but the next pulse's shrink step
                                                // checks running and dots before going further.
                                                pulseDot(dot, startX, endX, startY, endY, moveAfterPulse)
                                            }, 1200)
                                        }
                                    })
                                    animator3.duration = 380

                                    animator3.start()
                                }, 300)
                            }
                        }
                    })
                    animator2.duration = 500

                    animator2.start()

                }, 300)
            }
        })

        // Set after the listeners but before start, so a change made with setAnimScaleDuration
        // applies from the next pulse.
        animator.duration = animDuration

        animator.start()
    }

    /**
     * Moves the dot along positions produced by PointFEvaluator between the two points, fading it
     * as it goes.
     */
    private fun animateDotPath(dot: SwipeDot, startX: Int, endX: Int, startY: Int, endY: Int) {
        val start = PointF(startX.toFloat(), startY.toFloat())
        val point = PointF(endX.toFloat(), endY.toFloat())

        val animator = ValueAnimator.ofObject(PointFEvaluator(), start, point)

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val pointFNext = animator.animatedValue as PointF
                dot.x = pointFNext.x.toInt()
                dot.y = pointFNext.y.toInt()

                // Alpha falls as the fraction rises: at fraction 0.5 it is 127.
                dot.alpha = (255f * (1f - animator.animatedFraction)).toInt()
                // The clamp keeps alpha within 0 to 255 for the paints.
                if (dot.alpha > 0xff) dot.alpha = 0xff
                else if (dot.alpha < 0) dot.alpha = 0

                postInvalidateOnAnimation()
            }
        })

        animator.addListener(object : TJAnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                // Same stop check as the shrink step, so a reset or a newer play ends this loop
                // here.
                if (!running || dot !in dots) return

                // Hides the ring only when it could have been shown, which keeps the same
                // condition as when it was turned on.
                if (animWait != 180L) {
                    showRing = false
                    postInvalidateOnAnimation()
                }

                // Pauses 800 ms, then starts the next pulse with moveAfterPulse left at its
                // default of true.
                postDelayed({
                    pulseDot(dot, startX, endX, startY, endY)
                }, 800)
            }
        })

        // Starts slowly and speeds up toward the end point.
        animator.interpolator = AccelerateInterpolator()

        animator.duration = 580

        animator.start()
    }

    /**
     * Grows the ring from 1 to 1.4 times the dot radius over 380 ms while its opacity rises from 0
     * to 1; on a shrunk dot of 48 the ring ends at 67.2.
     */
    private fun startRingAnimation() {
        val animator = ValueAnimator.ofFloat(1f, 1.4f)
        animator.duration = 380
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                ringScale = animator?.animatedValue as Float
                ringAlpha = animator.animatedFraction
                postInvalidateOnAnimation()
            }
        })
        animator.start()
    }

    fun reset() {
        running = false
        showRing = false
        dots.clear()

        // Restoring 180 turns off the ring for later swipes.
        setAnimScaleWait(180L)

        animatorFirst?.cancel()
        animatorSecond?.cancel()

        postInvalidateOnAnimation()
    }

    fun setAnimScaleDuration(duration: Long) {
        animDuration = duration
    }

    /**
     * Sets both the pause before each slide and, through any value other than 180, whether the
     * ring is shown.
     */
    fun setAnimScaleWait(wait: Long) {
        animWait = wait
    }

    companion object {
    }
}
