/*
 * Turns raw MotionEvents into higher-level callbacks on an OnGestureListener: quick motionless
 * lifts, long presses, single-finger moves, timed drags, long-press moves, two-finger pinches and
 * flings. A single finger is classified by how long after touch-down its first move past the touch
 * slop comes, and the kind chosen then holds for the rest of that touch. A delayed handler message
 * reports the long press. Two pointers switch to pinch mode, which reports the midpoint shift and
 * an incremental distance ratio. On lift, a VelocityTracker gives the release speed and
 * FlingAnimator decays it to zero, emitting a step on each frame.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.ixtafen.color.diamond.superui.listener.OnGestureListener;
import com.tjbaobao.framework.utils.BaseHandler;
import com.tjbaobao.framework.utils.Equation;

/**
 * 触摸手势检测
 */
public class TouchGestureDetector {


    //监听器
    private OnGestureListener listener;
    //速度追踪器
    private VelocityTracker velocityTracker;
    //惯性动画
    private ValueAnimator flingAnimator;
    //是否只有一个触摸点
    private boolean singlePointer = true;
    //手势处理队列
    private BaseHandler handler = new BaseHandler(new LongPressCallback());

    //点一的坐标和点二的坐标
    private float downX = 0f, pointer2X = 0f;
    /**
     * Pointer positions at touch-down or pinch start. Moves are measured from these, and
     * updatePointerState resets downX/downY when the gesture drops back to one pointer.
     */
    private float downY = 0f, pointer2Y = 0f;

    //第一触摸点和第二触摸点的平均点
    private float midX = 0f;
    /**
     * Midpoint of the two pointers at pinch start; the pinch pan is measured from it.
     */
    private float midY = 0f;

    //手指捏合间距
    private float pinchDistance = 0f;
    //最后一次移动的偏移量
    private float deltaX = 0f;
    /**
     * Offset from the start point at the last accepted move. Each callback's step is the
     * difference to it, and it stays zero until a move first passes the slop.
     */
    private float deltaY = 0f;

    //是否保持长按事件持续传递（默认不保持连续）
    private boolean keepLongPress = false;

    //判断是否在触摸状态
    private boolean touching = false;
    //接触的时间
    private long downTime = 0;
    //是否是拖动状态
    private boolean scrolling = false;
    //是否是长按事件
    private boolean longPressed = false;
    //是否是移动状态
    private boolean moved = false;
    //是否是拖动状态（没用到）
    private boolean dragging = false;

    //触摸点多久之后的判定为长按
    private int longPressDelay = 200;

    //是否处于捏合状态
    private boolean pinching = false;


    //是否处于惯性滑动中
    public boolean flinging = false;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int pinchSlop;
    /**
     * Both slops take the platform touch slop. The fling speeds are in pixels per second, scaled
     * for screen density.
     */
    private int touchSlop;

    public TouchGestureDetector(Context context) {
        // 设置惯性滑动的最小速度、最大速度和静止时才算为一次触摸的滑动距离
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        pinchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 触摸事件
     */
    public void onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // One tracker is kept for the detector's lifetime and fed every event, whether single
            // or multi-pointer.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // The path is chosen by the pointer count of this event, so the ACTION_POINTER_UP that
        // ends a pinch still goes to the multi-touch path.
        if(updatePointerState(event)){
            handleSingleTouch(event);
        }else{
            handleMultiTouch(event);
        }
    }

    /**
     * 处理单点触摸
     */
    private void handleSingleTouch(MotionEvent event){
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                touching = true;
                // A new touch stops any running fling and the listener's animations before
                // anything else.
                cancelAllAnimations();
                downX = x;
                downY = y;
                deltaX = 0f;
                deltaY = 0f;
                downTime = System.currentTimeMillis();
                scrolling = false;
                longPressed = false;
                moved = false;
                //发送坐标值
                Message message = handler.obtainMessage();
                message.what = 1001;
                Bundle bundle = new Bundle();
                bundle.putFloat("x",x);
                bundle.putFloat("y",y);
                message.setData(bundle);
                // The message carries the down point. LongPressCallback ignores it unless, when it
                // arrives after longPressDelay ms, touching is still set, moved is clear and no
                // pinch is on.
                handler.sendMessageDelayed(message, longPressDelay);
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                long activeTime = System.currentTimeMillis() - downTime;
                if (touching) {
                    // deltaX/deltaY only change once a move passes the slop, so this branch is
                    // reached only by a touch that was reported as moving.
                    if (Math.abs(deltaX) > this.touchSlop || Math.abs(deltaY) > this.touchSlop) {
                        //非按住移动的情况下会移除掉点击回调
                        if (!scrolling || !keepLongPress) {
                            // The pending long press survives only for a scrolling touch with
                            // keepLongPress set.
                            handler.removeMessages(1001);
                        }
                        // Action code 0 marks a one-finger fling; onFlingEnd receives it back.
                        startFling(event, 0);
                    }else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(deltaX) == 0f && Math.abs(deltaY) == 0f) {
                        // A cancel, e.g. a parent taking the touch, is no tap.
                        if (activeTime < longPressDelay) {
                            // The finger lifted with no accepted offset within longPressDelay ms
                            // of the down, so the long press is withdrawn and the lift point goes
                            // out as onDown.
                            handler.removeMessages(1001);
                            if (listener != null) {
                                listener.onDown(x,y);
                            }

                        }
                    }
                    if (listener != null) {
                        listener.onTouchUp(0);
                    }
                    // With touching cleared, later events of this pointer sequence are ignored
                    // until the next ACTION_DOWN.
                    this.touching = false;
                }
                break;
            case MotionEvent.ACTION_MOVE :
                if (touching) {
                    float movedX = x - downX;
                    float movedY = y - downY;

                    float deltaMove;
                    // Step since the last accepted move. Example: with the down at x 100, a first
                    // accepted move at 130 gives 30, and the next at 135 gives 5.
                    float deltaSmoothX = movedX - deltaX;
                    float deltaSmoothY = movedY - deltaY;
                    // Inside the slop nothing is reported unless a mode was already chosen, so
                    // small movements after a mode has started still get through.
                    if (Math.abs(movedX) > this.touchSlop || Math.abs(movedY) > this.touchSlop || moved || longPressed || scrolling) {
                        deltaX = movedX;
                        deltaY = movedY;
                        long currentTime = System.currentTimeMillis();
                        // Time since the down picks the mode: under longPressDelay a plain move,
                        // from there to 800 ms a drag, beyond 800 ms a long-press move. The flag
                        // that is set keeps that mode for the rest of the touch.
                        if (currentTime - downTime < longPressDelay || moved) {
                            moved = true;
                            if (listener != null) {
                                listener.onSingleMove(downX,downY,deltaSmoothX,deltaSmoothY,x,y);
                            }
                            // An early move withdraws the long press.
                            handler.removeMessages(1001);
                        } else if ((currentTime - downTime > longPressDelay && currentTime - downTime < 800) || scrolling) {
                            scrolling = true;
                            if (listener != null) {
                                //将本次偏移拆分成多段依次传递
                                float remainX = Math.abs(deltaSmoothX);
                                float remainY = Math.abs(deltaSmoothY);
                                // The step is one fifth of the larger axis. Example: deltaSmooth
                                // (20, -10) gives steps 5 and 2.5, so onDrag runs at intermediate
                                // points from (x-20, y+10), and last at the finger, (x, y). With
                                // no new movement both splits are NaN, comparisons fail and the
                                // loop runs once at (x, y).
                                deltaMove = Math.max(remainX / 5f, remainY / 5f);
                                float deltaSplitX = remainX / deltaMove;
                                float deltaSplitY = remainY / deltaMove;
                                float tempX = x - deltaSmoothX;
                                float tempY = y - deltaSmoothY;
                                do {
                                    listener.onDrag(tempX, tempY, downX, downY, 0, 0);
                                    if (remainX >= deltaSplitX) {
                                        remainX = remainX - deltaSplitX;
                                        if (deltaSmoothX < 0) {
                                            tempX = tempX - deltaSplitX;
                                        } else if (deltaSmoothX > 0) {
                                            tempX = tempX + deltaSplitX;
                                        }
                                    }

                                    if (remainY >= deltaSplitY) {
                                        remainY = remainY - deltaSplitY;
                                        if (deltaSmoothY < 0) {
                                            tempY = tempY - deltaSplitY;
                                        } else if (deltaSmoothY > 0) {
                                            tempY = tempY + deltaSplitY;
                                        }
                                    }
                                } while (remainX > deltaSplitX || remainY > deltaSplitY);
                                // The intermediate calls pass a zero step; only this final call
                                // carries the real one.
                                listener.onDrag(x, y, downX, downY, deltaSmoothX, deltaSmoothY);
                            }
                        } else if (currentTime - downTime > 800 || longPressed) {
                            longPressed = true;
                            if (listener != null) {
                                listener.onDownLongMove(x, y, downX, downY, deltaSmoothX, deltaSmoothY);
                            }
                        }
                    }
                }
                break;
            default :
                break;
        }
    }

    /**
     * 处理多点触摸
     * @param event 触摸信息
     */
    private void handleMultiTouch(MotionEvent event) {
        // Only pointers 0 and 1 are read. Each further ACTION_POINTER_DOWN restarts the pinch from
        // those two.
        float x = event.getX(0);
        float y = event.getY(0);
        float pointerX = event.getX(1);
        float pointerY = event.getY(1);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            pinching = true;
            // With touching cleared, the single-touch path ignores the finger left after the pinch
            // until a fresh ACTION_DOWN.
            touching = false;
            cancelAllAnimations();
            downX = x;
            downY = y;
            pointer2X = pointerX;
            pointer2Y = pointerY;
            midX = (downX + pointer2X) / 2f;
            midY = (downY + pointer2Y) / 2f;
            pinchDistance = (float) Equation.getDistanceBy2Dot(downX, downY, pointer2X, pointer2Y);
            deltaX = 0f;
            deltaY = 0f;
        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pinching) {
                float midX = (x + pointerX) / 2f;
                float midY = (y + pointerY) / 2f;
                float movedX = midX - this.midX;
                float movedY = midY - this.midY;
                float deltaSmoothX = movedX - deltaX;
                float deltaSmoothY = movedY - deltaY;
                float distance = (float) Equation.getDistanceBy2Dot(x, y, pointerX, pointerY);
                // Updates with the fingers closer together than the slop are skipped and do not
                // move the baseline.
                if (distance >= pinchSlop) {
                    // The ratio is to the previous accepted distance, not the starting one, so the
                    // listener multiplies the factors. Example: 100 px to 120 px gives 1.2, then
                    // 132 px gives 1.1, a total of 1.32.
                    float scaleFactor = distance / pinchDistance;
                    deltaX = movedX;
                    deltaY = movedY;
                    pinchDistance = distance;
                    if (listener != null) {
                        listener.onPointerScale(midX, midY, deltaSmoothX, deltaSmoothY, scaleFactor, distance);
                    }
                }
            }
        }else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            if (pinching) {
                deltaX = 0f;
                deltaY = 0f;
                // Action code 1 marks a fling that ends a pinch.
                startFling(event, 1);
                if (listener != null) {
                    listener.onTouchUp(1);
                }
                pinching = false;
            }
        }
    }

    /**
     * 开始手指抬起惯性移动
     * @param event 事件
     */
    private void startFling(MotionEvent event, int actionCode) {

        VelocityTracker velocityTracker = this.velocityTracker;
        int pointerId = event.getPointerId(0);
        // Velocity is in pixels per second, capped at the platform maximum. A fling starts only
        // when either axis exceeds the minimum fling speed, and it is handed on in pixels per
        // millisecond.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float velocityX = velocityTracker.getXVelocity(pointerId);
        float velocityY = velocityTracker.getYVelocity(pointerId);
        if ((Math.abs(velocityX) > minFlingVelocity || Math.abs(velocityY) > minFlingVelocity)){
            new FlingAnimator(actionCode,velocityX / 1000f,velocityY / 1000f,true,true).start();
            if (listener != null) {
                listener.onFlingUp(velocityX, velocityY);
            }
        }
    }

    /**
     * 更新触摸点数量状态
     * @param event 事件
     * @return true：单点触摸，false：多点触摸
     */
    private boolean updatePointerState(MotionEvent event){
        if (event.getPointerCount() == 1) {
            if(!singlePointer){
                // Dropping back to one pointer rebases the start point on the remaining finger, so
                // its moves are not measured from the old position.
                downX = event.getX(0);
                downY = event.getY(0);
                deltaX = 0f;
                deltaY = 0f;
            }
            singlePointer = true;
        }else{
            singlePointer = false;
        }
        return singlePointer;
    }

    /**
     * 停止抬手惯性移动
     */
    public void stopFling(){
        // Only the most recently started fling is referenced.
        if(flingAnimator!=null){
            flingAnimator.cancel();
        }
    }

    /**
     * 取消所有事件
     */
    private void cancelAllAnimations() {
        stopFling();
        if (listener != null) {
            listener.onCancelAnim();
        }
    }

    private class LongPressCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (!pinching && !moved && touching) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        float x = bundle.getFloat("x");
                        float y = bundle.getFloat("y");
                        if (listener != null) {
                            listener.onDownLong(x, y);
                        }

                    }
                }

            }
            // Returning false lets the handler's own handleMessage run as well.
            return false;
        }
    }
    private class FlingAnimator extends ValueAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener{

        private int actionCode;
        private float velocityX;
        private float velocityY;
        private boolean cancelled = false;

        private FlingAnimator(int actionCode,float fromX,float fromY,boolean negativeX,boolean negativeY){
            this.actionCode = actionCode;
            velocityX = fromX;
            velocityY = fromY;
            float v = (float) Math.sqrt(fromX * fromX + fromY * fromY);
            this.setObjectValues(new PointF(fromX, fromY), new PointF(0, 0));
            this.setEvaluator(new PointFEvaluator());
            // Duration grows with speed: 3 px/ms (3000 px/s) lasts 300 ms.
            this.setDuration((long) (v * 100f));
            this.setInterpolator(new DecelerateInterpolator());
        }

        @Override
        public void start() {
            super.addUpdateListener(this);
            super.addListener(this);
            // The listeners and the reference are set only on start, so stopFling reaches only a
            // fling that has actually started.
            flingAnimator = this;
            super.start();
        }

        @Override
        public void onAnimationStart(Animator animator) {
            flinging = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (listener != null) {
                listener.onFlingEnd(actionCode);
            }

            flinging = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            flinging = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            // Each frame's step is the current decayed velocity in px/ms times 8.5; at the start
            // of a 3 px/ms fling that is 25.5 px per update.
            float movedX = (pointF.x * 8.5f);
            float movedY = (pointF.y * 8.5f);
            if (listener != null && !cancelled) {
                listener.onFling(velocityX, velocityY, movedX, movedY);
            }

        }

        @Override
        public void cancel() {
            // The flag is set before super.cancel, so no further onFling step is delivered once
            // cancelling begins.
            cancelled = true;
            super.cancel();
        }
    }
    public void setKeepLongPress(boolean keepLongPress) {
        this.keepLongPress = keepLongPress;
    }

    public boolean isSinglePointer() {
        return singlePointer;
    }

    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }
}
