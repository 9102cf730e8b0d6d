/*
 * Draws a circle that fills from the bottom up as progress rises, with an outline that is always
 * drawn in full. setProgress and setHighlighted only store their value and schedule a redraw.
 * onDraw picks the normal or highlight colours, clips a filled circle to the lower part of the
 * view in proportion to progress, and then strokes the outline over it. Progress is read as a
 * fraction, where 0 shows no fill and 1 shows a full disc.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.tjbaobao.framework.imp.ProgressViewImp
import com.tjbaobao.framework.listener.OnProgressBarListener
import com.tjbaobao.framework.utils.Tools

class CircularProgressView : View, ProgressViewImp {
    private var progressListener: OnProgressBarListener? = null
    private var progress = 0f
    private var highlighted = false

    private var strokeColor = Color.parseColor("#000000")
    private var highlightStrokeColor = Color.parseColor("#fec34b")
    private var trackColor = Color.parseColor("#9a9a9a")
    private var highlightTrackColor = Color.parseColor("#fbdf5e")
    private var strokeWidth = Tools.dpToPx(2f)

    private val strokePaint = Paint()
    /**
     * Left at the default fill style, so the track is drawn as a solid disc rather than a ring.
     */
    private val trackPaint = Paint()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        strokePaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@CircularProgressView.strokeWidth
        }

        trackPaint.apply {
            isAntiAlias = true
        }
    }

    override fun setProgress(progress: Float) {
        this.progress = progress
        postInvalidateOnAnimation()
    }

    override fun setOnProgressBarListener(listener: OnProgressBarListener?) {
        this.progressListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn until the view has been given a size.
        if (width <= 0 || height <= 0) return

        if (highlighted) {
            strokePaint.color = highlightStrokeColor
            trackPaint.color = highlightTrackColor
        } else {
            strokePaint.color = strokeColor
            trackPaint.color = trackColor
        }

        val centerX = width / 2.0f
        val centerY = height / 2.0f
        // Top edge of the visible fill: with height 100 and progress 0.3, the clip starts at 70,
        // so the lowest 30 pixels of the disc show.
        val clipHeight = height * (1 - progress)

        // Inset by the stroke width, so the stroke centred on this radius stays inside the smaller
        // side of the view.
        val radius = (width.coerceAtMost(height) - strokeWidth) / 2.0f
        // save and restore keep the clip to the fill alone, so the outline drawn afterwards is not
        // cut off.
        canvas.save()
        canvas.clipRect(0F, clipHeight, width.toFloat(), height.toFloat())

        canvas.drawCircle(centerX, centerY, radius, trackPaint)
        canvas.restore()

        canvas.drawCircle(centerX, centerY, radius, strokePaint)
    }

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
        postInvalidateOnAnimation()
    }
}
