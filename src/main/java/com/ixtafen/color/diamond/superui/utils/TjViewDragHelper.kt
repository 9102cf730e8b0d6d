/*
 * Turns touches on a ViewGroup into drags of its children and into animated slides. The host
 * forwards events to onInterceptTouchEvent and onTouchEvent. A DOWN sorts the touch as on a child
 * (EDGE_CENTER), in one of four edge strips, or nowhere; later MOVE events shift either the
 * captured child or the views the listener returns for that edge, with every new position passed
 * through the listener's clamp methods. UP or CANCEL turns the tracked velocity into
 * onViewReleased calls. The listener can then call smoothSlideViewTo or animateViewTo, whose
 * PositionAnimator moves the view frame by frame and reports onViewDragEnd at the end.
 */
package com.ixtafen.color.diamond.superui.utils

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.PointF
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.OverScroller

import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.tjbaobao.framework.utils.Tools
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin

/**
 * 视图拖拽管理类
 */
@SuppressLint("RtlHardcoded")
class TjViewDragHelper private constructor(
    private val viewGroup:ViewGroup,
    private val listener: OnTjViewDragHelperListener) {

    /**
     * Callbacks through which the host chooses which views move, limits each new position and
     * reacts to swipes and releases; the helper only rewrites left, top, right and bottom.
     */
    interface OnTjViewDragHelperListener{
        /**
         * 拖拽时的位置改版监听
         * @param changedView 正在移动的视图
         * @param left 移动之后的左边
         * @param top 移动之后的顶边
         * @param dx 此次移动的横向距离
         * @param dy 此次移动的纵向距离
         */
        fun onViewPositionChanged(changedView: View,left: Int,top: Int ,dx: Float ,dy: Float)

        /**
         * 边缘点击滚动的视图
         * @param edgeFlag 当前触发的边缘
         * @param flags 查找条件
         */
        fun findViewsForEdge(edgeFlag:Int,flags:Int):Array<out View>

        /**
         * 拖拽结束
         * @param edgeFlag 结束边缘
         * @param releasedChild 正在拖动的视图
         * @param xvel 横向松手速度
         * @param yvel 纵向松手速度
         */
        fun onViewReleased(edgeFlag:Int,releasedChild: View, xvel: Float, yvel: Float)

        /**
         * 拖拽总结束时
         * @param draggingView 正在拖拽的视图
         */
        fun onViewDragEnd(draggingView: View){

        }

        /**
         * 横向滑动
         * @param view 正在滑动的试图
         * @param isRight 是否向右滑动
         * @return 是否已经消费
         */
        fun onHorizontalSwipe(view:View,isRight:Boolean):Boolean

        /**
         * 纵向滑动
         * @param view 正在滑动的试图
         * @param isDown 是否为向下滑动
         * @return 是否已经消费
         */
        fun onVerticalSwipe(view:View,isDown:Boolean):Boolean


        /**
         * Read only by computeScrollDuration when no velocity is given; with this default of 0 the
         * division gives infinity, so any nonzero vertical delta settles in the 600 ms cap.
         */
        fun getViewVerticalRange(child: View): Int {
            return 0
        }

        /**
         * Same role for horizontal deltas; a positive range makes the zero-velocity duration
         * (|delta| / range + 1) * 256 ms, e.g. 200 px over a 400 px range gives 384 ms.
         */
        fun getViewHorizontalRange(child: View): Int {
            return 0
        }

        /**
         * left 边距的修正
         * 注意动态横向移动视图的无效情况。
         * @param child 正在移动的试图
         * @param left 初始想要修正的值
         * @param dx 此次移动的横向距离
         * @return 最终修正的值
         */
        fun clampViewPositionHorizontal(child: View, left: Int, dx: Int):Int

        /**
         * Top 边距的修正
         * 注意动态横向移动视图的无效情况。
         * @param child 正在移动的试图
         * @param top 初始想要修正的值
         * @param dy 此次移动的纵向距离
         * @return 最终修正的值
         */
        fun clampViewPositionVertical(child: View, top: Int, dy: Int):Int
    }

    /**
     * Region the current DOWN landed in, one of the EDGE_ constants; it decides what MOVE events
     * drag and what both touch methods return, and goes back to EDGE_NULL on UP or CANCEL.
     */
    private var edgeFlag = 0
        set(value) {
            if(field!=value) {
                field = value
            }
        }

    /**
     * Id of the first pointer at DOWN, used to read the release velocity; other pointers are not
     * followed.
     */
    private var mActivePointerId = 0

    /**
     * Set to 1 after a drag move and to 2 when an animation starts.
     */
    private var scrollState = 0
        set(value) {
            if(field!=value) {
                field = value
            }
        }

    private var mVelocityTracker:VelocityTracker? = null

    /**
     * Anchor the MOVE offsets are measured from; set at DOWN in onTouchEvent and again by
     * onInterceptTouchEvent once its 15 px threshold is passed.
     */
    private var mLastMotionX = 0f
    private var mLastMotionY = 0f
    /**
     * Total offset from the anchor as of the previous MOVE, so each MOVE can derive just its own
     * increment.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Top child under the DOWN point, or the last view moved in an edge drag; CENTER drags and
     * releases act on it.
     */
    private var mCapturedView: View? = null
    private val mViewConfiguration: ViewConfiguration = ViewConfiguration.get(viewGroup.context)
    /**
     * Fling limits in pixels per second for this display's density, applied by clampVelocity.
     */
    private val mMaxVelocity:Float = mViewConfiguration.scaledMaximumFlingVelocity.toFloat()
    private val mMinVelocity:Float = mViewConfiguration.scaledMinimumFlingVelocity.toFloat()

    /**
     * 是否启用边缘拖拽
     */
    private var mDragEnabled = true

    /**
     * 刷新 scroller 动画
     */
    private val mScrollInterpolator = DecelerateInterpolator()
    private val mScroller = OverScroller(viewGroup.context, mScrollInterpolator)

    /**
     * DOWN position seen by onInterceptTouchEvent; swipe direction and the 15 px threshold are
     * judged from it.
     */
    private var downX = -1f
    private var downY = -1f

    /**
     * 动画插值器
     */
    var animInterpolator: TimeInterpolator = DecelerateInterpolator()

    fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new tracker is obtained on each DOWN, recycling the one before, and recycled
                // on UP or CANCEL.
                resetVelocityTracker()
                mVelocityTracker = VelocityTracker.obtain()
                mActivePointerId = event.getPointerId(0)
                mLastMotionX = x
                mLastMotionY = y
                offsetX = 0f
                offsetY = 0f
                edgeFlag = findEdge(x,y)
            }
            MotionEvent.ACTION_MOVE -> {
                mVelocityTracker?.addMovement(event)
                // Increment since the previous MOVE: with anchor 100, stored offset 10 and x =
                // 115, dx is 5 and the stored offset becomes 15.
                val dx = x - mLastMotionX - offsetX
                val dy = y - mLastMotionY - offsetY
                offsetX = x-mLastMotionX
                offsetY = y-mLastMotionY
                moveViews(dx,dy)
                scrollState = 1

            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                dispatchRelease()
                resetVelocityTracker()
                edgeFlag = EDGE_NULL
                offsetX = 0f
                offsetY = 0f
            }
            else -> {
            }
        }
        // With dragging enabled only edge touches are claimed; with it disabled only touches that
        // started on a child are.
        return if(mDragEnabled) {
            edgeFlag == EDGE_LEFT ||
                    edgeFlag == EDGE_TOP ||
                    edgeFlag == EDGE_RIGHT||
                    edgeFlag == EDGE_BOTTOM
        }else{
            edgeFlag == EDGE_CENTER
        }
    }

    /**
     * Applies one MOVE increment: a CENTER touch moves the captured child, an edge touch moves
     * each view the listener returns for that edge, and each nonzero move is reported.
     */
    private fun moveViews(dx:Float,dy:Float){
        if(edgeFlag == EDGE_CENTER){
            val view = mCapturedView
            if(view!= null){
                val w = view.width
                val h = view.height

                val left = view.left
                // The float increment is cut to whole pixels before the listener clamps the
                // proposed left and top.
                view.left = listener.clampViewPositionHorizontal(view,left+dx.toInt(),dx.toInt())
                val top = view.top
                view.top = listener.clampViewPositionVertical(view,top+dy.toInt(),dy.toInt())
                // Setting left or top alone changes width or height, so right and bottom are
                // rebuilt from the sizes read first.
                view.right = view.left+w
                view.bottom = view.top+h

                if(dx!=0f||dy!=0f){
                    listener.onViewPositionChanged(view,view.left,view.top,dx,dy)
                }
            }
        }else if(abs(offsetX)<15&&abs(offsetY)<15){
            // Edge drags wait until the finger is 15 px from the anchor on either axis; movement
            // before that is absorbed into the offset and never applied.
            return
        }else {
            // Flag 2 is passed while moving; dispatchRelease asks with 1.
            val views = listener.findViewsForEdge(edgeFlag, 2)
            when (edgeFlag) {
                EDGE_LEFT, EDGE_TOP, EDGE_RIGHT, EDGE_BOTTOM -> {
                    views.forEach { view ->
                        val w = view.width
                        val h = view.height

                        val left = view.left
                        view.left = listener.clampViewPositionHorizontal(view,left+dx.toInt(),dx.toInt())
                        view.right = view.left+w

                        val top = view.top
                        view.top = listener.clampViewPositionVertical(view,top+dy.toInt(),dy.toInt())
                        view.bottom = view.top+h
                        // After the loop this holds the last view in the returned array.
                        mCapturedView = view
                        if(dx!=0f||dy!=0f){
                            listener.onViewPositionChanged(view,view.left,view.top,dx,dy)
                        }
                    }
                }
            }
        }
    }

    /**
     * Also stores the top child under the point, so a touch on any child is CENTER whatever its
     * position near the border.
     */
    private fun findEdge(x:Float, y:Float):Int {
        mCapturedView = findTopChildUnder(x,y)
        return when {
            mCapturedView!=null -> {
                EDGE_CENTER
            }
            // Each strip excludes the edgeSize corners, so a DOWN in a corner square returns
            // EDGE_NULL.
            x < edgeSize && y>edgeSize && y<viewGroup.height-edgeSize -> {
                EDGE_LEFT
            }
            y < edgeSize && x>edgeSize && x<viewGroup.width-edgeSize -> {
                EDGE_TOP
            }
            x > viewGroup.width - edgeSize && y>edgeSize && y<viewGroup.height-edgeSize -> {
                EDGE_RIGHT
            }
            y > viewGroup.height - edgeSize && x>edgeSize && x<viewGroup.width-edgeSize -> {
                EDGE_BOTTOM
            }
            else -> {
                EDGE_NULL
            }
        }
    }

    /**
     * Bounds are inclusive and compared in parent coordinates from left and top, so translation is
     * ignored.
     */
    private fun isInsideView(view: View,downX: Float,downY: Float):Boolean {
        return !(downX < view.left)&&!(downY < view.top)&&!(downX > view.left+view.width)&&!(downY > view.top+view.height)
    }

    /**
     * Nothing is dispatched when no tracker exists, as after a reset without a new DOWN.
     */
    private fun dispatchRelease(){
        val velocityTracker = mVelocityTracker
        if(velocityTracker!=null){
            // 1000 makes the velocities pixels per second, capped at mMaxVelocity.
            velocityTracker.computeCurrentVelocity(1000,mMaxVelocity)
            var xVel = velocityTracker.getXVelocity(mActivePointerId)
            var yVel = velocityTracker.getYVelocity(mActivePointerId)
            xVel = clampVelocity(xVel,mMinVelocity,mMaxVelocity)
            yVel = clampVelocity(yVel,mMinVelocity,mMaxVelocity)
            if(edgeFlag == EDGE_CENTER){
                val view = mCapturedView
                if(view!=null){
                    listener.onViewReleased(EDGE_CENTER,view,xVel,yVel)
                }
            }else if(edgeFlag != EDGE_NULL){
                // Every view the listener returns for the edge is released with the same
                // velocities.
                listener.findViewsForEdge(edgeFlag, 1).forEach { view ->
                    listener.onViewReleased(edgeFlag,view,xVel,yVel)
                }
            }
        }
    }

    /**
     * Speeds below the minimum become 0 and those above the maximum keep their sign at the
     * maximum: with limits 50 and 8000, 30 gives 0 and -9000 gives -8000.
     */
    private fun clampVelocity(velocity:Float, minVelocity:Float, maxVelocity:Float):Float {
        val absVel = abs(velocity)
        return when {
            absVel < minVelocity -> 0f
            absVel > maxVelocity -> {
                if(velocity>0) maxVelocity else -maxVelocity
            }
            else -> velocity
        }
    }

    /**
     * Clears and recycles the tracker and drops the reference, so it is never used after
     * recycling.
     */
    private fun resetVelocityTracker(){
        mVelocityTracker?.let {
            it.clear()
            it.recycle()
            mVelocityTracker = null
        }
    }

    /**
     * Blends per-axis durations, weighted by velocity share when that axis has velocity and by
     * distance share otherwise: dx 300, dy 100 with no velocity gives weights 0.75 and 0.25.
     */
    private fun computeSettleDuration(child:View,
                                      dx:Int, dy:Int, xvel:Float, yvel:Float):Long {
        var xvel = xvel
        var yvel = yvel
        xvel = clampVelocity(xvel, mMinVelocity, mMaxVelocity)
        yvel = clampVelocity(yvel, mMinVelocity, mMaxVelocity)
        val absDx = abs(dx)
        val absDy = abs(dy)
        val absXVel = abs(xvel)
        val absYVel = abs(yvel)
        val addedVel = absXVel + absYVel
        val addedDistance = absDx + absDy
        val xweight = if (xvel != 0f) absXVel / addedVel else absDx.toFloat() / addedDistance
        val yweight = if (yvel != 0f) absYVel / addedVel else absDy.toFloat() / addedDistance
        val xduration = computeScrollDuration(dx,
            xvel.toInt(), listener.getViewHorizontalRange(child))
        val yduration = computeScrollDuration(dy,
            yvel.toInt(), listener.getViewVerticalRange(child))
        var result = (xduration * xweight + yduration * yweight).toLong()
        // When both deltas are 0 the weights are NaN, the sum converts to 0 and this 300 ms
        // fallback applies.
        if(result<=0){
            result = 300
        }
        return result
    }

    /**
     * Returns 0 for no movement and never more than 600 ms.
     */
    private fun computeScrollDuration(delta:Int, velocity:Int, motionRange:Int):Int {
        if (delta == 0) {
            return 0
        }
        val absDelta = abs(delta)
        // The group's width scales the distance for both axes, vertical ones included.
        val width = viewGroup.width
        val halfWidth = width / 2
        val distanceRatio = min(1f, absDelta / width.toFloat())
        val distance = halfWidth + halfWidth * distanceInfluence(distanceRatio)

        val duration: Int
        val absVelocity = abs(velocity)
        duration = if (absVelocity > 0) {
            // With width 1000 and delta 500 the distance is 500, so 2000 px/s gives 4 * 250 =
            // 1000, capped to 600, while 4000 px/s gives 500.
            4 * Math.round(1000 * abs(distance / absVelocity))
        } else {
            val range = (absDelta.toFloat() / motionRange + 1) * 256
            range.toInt()
        }
        return min(duration, 600)
    }

    /**
     * Shifts the ratio to centre on 0 and applies a sine over about ±0.24 rad, so the result stays
     * within about ±0.23 and the distance within about 0.77 to 1.23 of half the width.
     */
    private fun distanceInfluence(f: Float): Float {
        var f = f
        f -= 0.5f // center the values about 0.
        f *= (0.3f * Math.PI / 2.0f).toFloat()
        return sin(f.toDouble()).toFloat()
    }

    /**
     * Animates from the view's current position with zero velocity, so the duration comes from
     * distance and motion range alone.
     */
    fun smoothSlideViewTo(child: View, finalLeft: Int, finalTop: Int) {
        val startLeft = child.left
        val startTop = child.top
        val dx = finalLeft - startLeft
        val dy = finalTop - startTop
        val duration = computeSettleDuration(child, dx, dy, 0f, 0f)
        animateViewTo(child, finalLeft, finalTop,duration)
    }

    /**
     * Starts a new animator at once with the caller's duration; an animator already running on the
     * same view is not stopped.
     */
    fun animateViewTo(child:View,finalLeft:Int,finalTop:Int,duration:Long){
        scrollState = 2
        PositionAnimator(child,finalLeft,finalTop,duration).start()
    }

    /**
     * Moves without resizing by rebuilding right and bottom from the size read first; a null view
     * is ignored.
     */
    fun setViewPosition(view:View?,left:Int,top:Int){
        if(view==null){
            return
        }
        val w = view.width
        val h = view.height
        view.left = left
        view.top = top
        view.right = view.left + w
        view.bottom = view.top + h
    }

    /**
     * Walks children from the last index down, so the child at the highest index containing the
     * point wins; GONE children are skipped, INVISIBLE ones are not.
     */
    private fun findTopChildUnder(x:Float,y:Float) : View?{
        for(i in viewGroup.childCount-1 downTo 0){
            val view = viewGroup.getChildAt(i)
            if(view!=null&&view.visibility!=View.GONE&&isInsideView(view,x,y)){
                return view
            }
        }
        return null
    }

    /**
     * Returns this so it can be chained after create.
     */
    fun setDragEnabled(canDrag:Boolean):TjViewDragHelper{
        this.mDragEnabled = canDrag
        return this
    }

    /**
     * Animates a PointF from the view's left and top at construction time to the target, setting
     * the position on each frame.
     */
    private inner class PositionAnimator(
        /**
         * 动画目标视图
         */
        private val targetView: View,
        left: Int,
        top: Int,
        duration: Long
    ) :
        ValueAnimator(), ValueAnimator.AnimatorUpdateListener {

        /**
         * The start point is read here, not at start(), so the view should not move between
         * construction and start.
         */
        init {
            setObjectValues(
                PointF(targetView.left.toFloat(), targetView.top.toFloat()),
                PointF(left.toFloat(), top.toFloat())
            )
            setEvaluator(PointFEvaluator())
            setDuration(duration)
            interpolator = animInterpolator
            addListener(object : TJAnimatorListener{
                override fun onAnimationEnd(animation: Animator) {
                    listener.onViewDragEnd(targetView)
                }
            })
            addUpdateListener(this)
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as PointF
            // The step is measured before the view moves, giving the distance covered since the
            // previous frame.
            val dx = value.x - targetView.left
            val dy = value.y - targetView.top
            setViewPosition(targetView, value.x.toInt(), value.y.toInt())
            listener.onViewPositionChanged(targetView, targetView.left, targetView.top, dx, dy)
        }
    }

    /**
     * Decides whether the group takes over the gesture: edge touches are intercepted when dragging
     * is enabled, while horizontal or vertical swipes over a child are left to the listener to
     * claim.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x;
        val y = ev.y;
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                resetVelocityTracker()
                mVelocityTracker = VelocityTracker.obtain()
                mActivePointerId = ev.getPointerId(0)
                edgeFlag = findEdge(x,y)
                offsetX = 0f
                offsetY = 0f
                mCapturedView = findTopChildUnder(ev.x,ev.y)
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val cx = x - downX;
                val cy = y - downY;
                // Horizontal movement is checked first, so a move past 15 px on both axes counts
                // as horizontal; passing the threshold also resets the anchor used by
                // onTouchEvent.
                if (abs(cx) > 15) {
                    mLastMotionX = x;
                    mLastMotionY = y;
                    if (edgeFlag == EDGE_CENTER || edgeFlag == EDGE_NULL) {
                        mCapturedView?.let {
                            // Returns straight from the method with the listener's answer,
                            // bypassing the edge rule below.
                            return listener.onHorizontalSwipe(it, cx > 0);
                        }
                    }
                } else if (abs(cy) > 15) {
                    mLastMotionX = x;
                    mLastMotionY = y;
                    if (edgeFlag == EDGE_CENTER || edgeFlag == EDGE_NULL) {
                        mCapturedView?.let {
                            return listener.onVerticalSwipe(it, cy > 0);
                        }
                    }
                }
            }
        }
        // A CENTER or EDGE_NULL touch is never intercepted here unless a swipe callback claims it.
        return if(mDragEnabled) {
            edgeFlag != EDGE_CENTER && edgeFlag != EDGE_NULL
        }else{
            false
        }
    }

    /**
     * edgeSize is the strip width in pixels, computed once from 32 dp for all instances.
     */
    companion object{
        /**
         * 视图抽出边界所需要触发的距离
         */
        private val edgeSize = Tools.dpToPx(32f)

        /**
         * EDGE_NULL means no region; the four sides run from 1 to 4 and EDGE_CENTER is a touch on
         * a child.
         */
        const val EDGE_NULL = 0
        const val EDGE_LEFT = 1//左侧
        const val EDGE_TOP = 2//顶部
        const val EDGE_RIGHT = 3//右侧
        const val EDGE_BOTTOM = 4//底部

        const val EDGE_CENTER = 5//中间

        /**
         * Public entry point, since the constructor is private.
         */
        fun create(viewGroup: ViewGroup, listener: OnTjViewDragHelperListener):TjViewDragHelper{
            return TjViewDragHelper(viewGroup, listener)
        }
    }
}
