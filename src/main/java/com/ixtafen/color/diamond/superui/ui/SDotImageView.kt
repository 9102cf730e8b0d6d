/*
 * Draws an image view with a filled circle on top of its image. By default the circle's center
 * comes from the view size, a margin ratio, the radius and a corner type. The constructor posts
 * the first computation so that it runs after construction, when the size is known. Every setter
 * stores its value, and setR, setMarginRadio and setPositionType also recompute the center from
 * the corner type. setDotPosition writes the center directly, but a later call to one of those
 * three setters replaces it.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.tjbaobao.framework.utils.Tools

class SDotImageView:AppCompatImageView{

    private var dotCenterX = 0f
    private var dotCenterY = 0f
    private val dotPaint = Paint()
    /**
     * The default radius is 3 dp converted to pixels.
     */
    private var dotRadius = Tools.dpToPx(3f).toFloat()
    /**
     * The margin is a fraction of width and height, so 0.05 on a 100-pixel-wide view leaves 5
     * pixels before the circle's edge.
     */
    private var dotMarginRatio = 0.05f

    // 0: top left, 1: top right, 2: bottom left, 3: bottom right
    private var dotPositionType = 1

    private var dotVisible = true

    constructor(context: Context):this(context,null)

    constructor(context: Context, attrs: AttributeSet?):this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?,defStyle:Int):super(context,attrs,defStyle){
        dotPaint.isAntiAlias = true
        dotPaint.color = Color.BLUE
        // Width and height are still 0 during construction, so the computation is queued on the
        // view instead of run here.
        post{
            computeDotPosition()
            postInvalidateOnAnimation()
        }
    }

    private fun computeDotPosition(){
        // For width 100, height 80, ratio 0.05 and radius 6, type 1 gives x = 95 - 6 = 89 and y =
        // 4 + 6 = 10. A type outside 0 to 3 leaves the center unchanged.
        when(dotPositionType){
            0->{
                dotCenterX = width*dotMarginRatio+dotRadius
                dotCenterY = height*dotMarginRatio+dotRadius
            }
            1->{
                dotCenterX = width*(1-dotMarginRatio)-dotRadius
                dotCenterY = height*dotMarginRatio+dotRadius
            }
            2->{
                dotCenterX = width*dotMarginRatio+dotRadius
                dotCenterY = height*(1-dotMarginRatio)-dotRadius
            }
            3->{
                dotCenterX = width*(1-dotMarginRatio)-dotRadius
                dotCenterY = height*(1-dotMarginRatio)-dotRadius
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Hiding the dot skips only the circle; the image is still drawn by super.
        if(dotVisible){
            canvas.drawCircle(dotCenterX,dotCenterY,dotRadius,dotPaint)
        }
    }

    fun setDotColor(dotColor:Int){
        dotPaint.color = dotColor
        postInvalidateOnAnimation()
    }

    /**
     * These values are used as given, with no corner computation.
     */
    fun setDotPosition(dotCenterX:Float, dotCenterY:Float, dotRadius:Float){
        this.dotCenterX = dotCenterX
        this.dotCenterY = dotCenterY
        this.dotRadius = dotRadius
        postInvalidateOnAnimation()
    }

    /**
     * The center is recomputed because the corner formulas pull it in by the radius.
     */
    fun setDotR(r:Float){
        this.dotRadius = r
        computeDotPosition()
        postInvalidateOnAnimation()
    }

    fun setDotMarginRadio(ratio:Float){
        this.dotMarginRatio = ratio
        computeDotPosition()
        postInvalidateOnAnimation()
    }

    /**
     * Only the flag changes, so the stored position and color are kept for when the dot is shown
     * again.
     */
    fun setDotShow(show:Boolean){
        this.dotVisible = show
        postInvalidateOnAnimation()
    }

    fun setDotPositionType(type:Int){
        this.dotPositionType = type
        computeDotPosition()
        postInvalidateOnAnimation()
    }

    companion object

}
