/*
 * Keeps the pan and zoom state of content drawn inside a view: posX and posY are where the
 * content's left and top edges land in view pixels, and scale is the content-to-view ratio. The
 * TouchGestureDetector built in the constructor turns the view's MotionEvents into callbacks on
 * this object. Each callback damps movement while the content is outside limitRect, updates the
 * state, forwards the gesture to the OnGestureCanvasListener and reports the new state through
 * onUpdateValue. Call initRects, or set both rects and call fitContent, before gestures arrive,
 * since the bounds checks multiply contentRect's size by scale. On touch up and in the animate
 * methods, two 350 ms ValueAnimators ease position and scale separately.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.ixtafen.color.diamond.superui.listener.OnGestureCanvasListener;
import com.ixtafen.color.diamond.superui.listener.OnGestureListener;
import com.tjbaobao.framework.utils.BaseHandler;
import com.tjbaobao.framework.utils.Tools;

public class GestureCanvasController extends OnGestureListener {

    private float posX;
    private float posY;
    private float scale;

    //边距
    private float marginX;
    /**
     * Gap kept between the limit rectangle and the content. fitContent sets it to the centring
     * offset plus extraX/extraY, and the bounds checks and snap targets move the limit edges
     * inward by it.
     */
    private float marginY;

    // 最小/最大 缩放
    private float minScale = 1f;
    /**
     * fitContent overwrites minScale with the fit scale. A pinch is clamped at maxScale at once,
     * while a scale below minScale is only corrected by the snap on touch up.
     */
    private float maxScale = 5f;

    //额外偏移
    private float extraX = 0f;
    /**
     * Added to the centring margins in fitContent, so a change only takes effect at the next fit.
     */
    private float extraY = 0f;

    private float edgeSize = Tools.dpToPx(32);

    //内容的边界
    private RectF contentRect = null;
    //显示层的大小
    private RectF viewRect = null;
    //裁切范围
    private RectF clipRect = null;
    //边界限制。如果当前位置的范围超出了该范围，则会出现回弹，视为出界
    private RectF limitRect = null;

    //是否抬手自动调整位置
    private boolean autoAdjust = true;
    //任务处理
    private BaseHandler handler = new BaseHandler();

    //手势检测器
    private TouchGestureDetector gestureDetector;

    /**
     * State at the end of the previous update. onPointerScale scales about the focus relative to
     * these, so every path that changes posX, posY or scale also copies the new value here.
     */
    private float lastPosX = posX;
    private float lastPosY = posY;
    private float lastScale = scale;

    //坐标偏移动画
    private boolean posAnimating = false;
    private TranslateAnimator posAnimator = null;
    //比例动画
    private boolean scaleAnimating = false;
    private ScaleAnimator scaleAnimator = null;
    private OnGestureCanvasListener canvasListener;

    public GestureCanvasController(Context context) {
        // The controller registers itself as the detector's listener, so the overrides below only
        // run through onTouchEvent.
        gestureDetector = new TouchGestureDetector(context);
        gestureDetector.setListener(this);
    }

    /**
     * 设置当前内容的大小和显示层的大小
     */
    public void initRects(RectF contentRect, RectF viewRect) {
        setContentRect(contentRect);
        setViewRect(viewRect);
        fitContent();
    }

    /**
     * 适应当前的可视区域
     */
    public void fitContent() {
        // Without both rects nothing changes and the previous state stays.
        if(contentRect==null||viewRect==null){
            return;
        }

        final float contentWidth = contentRect.width();
        final float viewWidth = viewRect.width();
        final float contentHeight = contentRect.height();
        final float viewHeight = viewRect.height();
        //适应宽度
        float scaleWidth = viewWidth / contentWidth;
        // Fit the width first; the resulting height is truncated to whole pixels before the
        // comparison. Example: content 200x100 in a 400x400 view gives scale 2 and height 200,
        // which fits, so the content is centred vertically with a 100 px offset.
        float contentScaleHeight = (int) (contentHeight * scaleWidth);
        float scaleHeight = scaleWidth;
        float contentScaleWidth = viewWidth;
        //如果适应宽度的时候高度超出了显示高度，则去适应高度
        if (contentScaleHeight > viewHeight) {
            // Example: content 100x200 in a 400x400 view has a width-fit height of 800, which
            // exceeds 400, so scale becomes 2 and width 200, and the content is centred
            // horizontally with offset 100.
            scaleHeight = viewHeight / contentHeight;
            contentScaleWidth = contentWidth * scaleHeight;
            contentScaleHeight = viewHeight;
        }

        float worldOffsetX = (viewWidth - contentScaleWidth) / 2f;
        float worldOffsetY = (viewHeight - contentScaleHeight) / 2f;


        marginX = worldOffsetX + extraX;
        marginY = worldOffsetY + extraY;
        posX = marginX;
        posY = marginY;
        scale = scaleHeight;
        // The fit scale becomes the lower bound, so zooming out past the whole-content view snaps
        // back on touch up.
        minScale = scaleHeight;
        lastPosX = posX;
        lastPosY = posY;
        lastScale = scale;
        if (canvasListener != null) {
            canvasListener.onUpdateValue(posX, posY, scale);
        }
    }

    /**
     * 需要从view那里调用onTouchEvent
     */
    public void onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onSingleMove(float x, float y, float movedX, float movedY) {
        // Without a canvas listener, single-finger moves are dropped entirely, including the
        // canvas translation.
        if(canvasListener != null) {
        /* 越界阻尼拖动处理 */
            if (this.limitRect != null) {
                if (isOutOfBoundsX()) {
                    // Outside the limits only a third of each move is applied, so dragging past an
                    // edge feels resisted before the touch-up snap pulls the content back.
                    movedX = movedX / 3f;
                }
                if (isOutOfBoundsY()) {
                    movedY = movedY / 3f;
                }
            }

            canvasListener.onSingleMove(x, y, movedX, movedY);

            translateBy(movedX, movedY);

        }
    }

    @Override
    public void onPointerScale(float focusX, float focusY, float movedX, float movedY, float scaleFactor, float newDistance) {
        //越界阻尼拖动处理
        if (isOutOfBoundsX()) {
            movedX = movedX / 2f;
        }
        if (isOutOfBoundsY()) {
            movedY = movedY / 2f;
        }
        // scaleFactor is relative to the previous pinch update, so multiplying accumulates the
        // total ratio. Only the maximum is enforced here.
        scale = scale * scaleFactor;
        if (scale > maxScale) {
            scale = maxScale;
        }

        // Scales about the focus so the content point under it stays put, then adds the midpoint
        // shift as pan. Example: lastPosX 100, focusX 300, lastScale 1 and scale 2 give 300 +
        // (-200) * 2 = -100, and the content x under the focus is 200 both before and after.
        posX = focusX + (lastPosX - focusX) / lastScale * scale + movedX;
        posY = focusY + (lastPosY - focusY) / lastScale * scale + movedY;
        lastPosX = posX;
        lastPosY = posY;
        lastScale = scale;

        if (canvasListener != null) {
            canvasListener.onPointerScale(focusX, focusY, movedX, movedY, scaleFactor, newDistance);
            canvasListener.onUpdateValue(posX, posY, scale);
        }
    }

    @Override
    public void onFling(float velocityX, float velocityY, float movedX, float movedY) {
        if (canvasListener != null) {
            // The listener gets the step multiplied by scale and taken before the damping below,
            // while the canvas itself moves by the damped, unscaled step.
            canvasListener.onFling(velocityX, velocityY, movedX * scale, movedY * scale);
        }
        //越界时惯性移动阻尼
        if (isOutOfBoundsX()) {
            movedX = movedX / 3f;
        }
        if (isOutOfBoundsY()) {
            movedY = movedY / 3f;
        }

        translateBy(movedX, movedY);
        //惯性移动硬核停止
        if (isOutOfBounds() || scale < minScale) {
            // Every frame that is out of bounds queues a cancel 180 ms later, so the fling carries
            // on briefly as a damped overshoot before it stops.
            handler.postDelayed(() -> {
                gestureDetector.stopFling();
            }, 180);
        }
    }

    @Override
    public void onDownLong(float x, float y) {
        super.onDownLong(x, y);
        if (canvasListener != null) {
            canvasListener.onDownLong(x, y);
        }
    }

    @Override
    public void onDownLongMove(float x, float y, float oldDownX, float oldDownY, float movedX, float movedY) {
        // The listener receives a long-press move as an ordinary drag.
        this.onDrag(x, y, oldDownX, oldDownY, movedX, movedY);
    }

    @Override
    public void onDown(float downX, float downY) {
        super.onDown(downX, downY);
        if (canvasListener != null) {
            canvasListener.onDown(downX, downY);
        }
    }

    @Override
    public void onDrag(float x, float y, float oldDownX, float oldDownY, float movedX, float movedY) {
        if (canvasListener != null) {
            canvasListener.onDrag(x, y, oldDownX, oldDownY, movedX, movedY);
        }
    }

    @Override
    public void onTouchUp(int pointCount) {
        //自动调整位置和比例
        if (autoAdjust) {
            // Position is snapped first, and its targets already use minScale when the scale is
            // below it, so both easings end at a consistent state.
            snapPositionToBounds();
            snapScaleToRange();
        }
        if (canvasListener != null) {
            canvasListener.onTouchUp(pointCount);
        }
    }

    @Override
    public void onCancelAnim() {
        /* 取消所有相关动画 */
        if (posAnimator != null) {
            // The detector calls this on each new touch and each second finger, so a finger
            // landing stops any easing. Only the most recently constructed animator of each kind
            // is referenced.
            posAnimator.cancel();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

    /**
     * 越界时将位置回弹到边界限制范围内
     */
    private void snapPositionToBounds() {
        // This also runs when only the scale is too small, because the content must be placed for
        // minScale even if it is in bounds now.
        if (isOutOfBounds() || this.scale < minScale) {
            float scale = this.scale;
            if (this.scale < minScale) {
                scale = minScale;
            }


            // When there is no limit rect the view rect stands in, which matters when only the
            // scale is too small, since isOutOfBounds returns false without a limit rect.
            RectF limitRect = this.limitRect;

            if (limitRect == null) {
                limitRect = this.viewRect;
            }

            if (limitRect == null) {
                return;
            }

            PointF targetPos;

            float minX = limitRect.left + marginX;
            float minY = limitRect.top + marginY;
            // A posX above minX leaves a gap on the left and one below maxX leaves a gap on the
            // right. Example: limit 0..400, marginX 100, content width 100 and scale 4 give minX
            // 100 and maxX -100, so a posX of 150 snaps to 100.
            float maxX = limitRect.right - marginX - contentRect.width() * scale;
            float maxY = limitRect.bottom - marginY - contentRect.height() * scale;

            // The first edge found out of bounds picks the branch. Inside it, the other axis is
            // clamped as well if it is also out, giving a corner target, and otherwise keeps its
            // current value.
            if (posX > minX) {//x超出左边界
                if (posY > minY) {
                    targetPos = new PointF(minX, minY);
                    new TranslateAnimator(targetPos).start();
                } else if (posY < maxY) {
                    targetPos = new PointF(minX, maxY);
                    new TranslateAnimator(targetPos).start();
                } else {
                    targetPos = new PointF(minX, posY);
                    new TranslateAnimator(targetPos).start();
                }
            } else if (posY > minY) {//y超出上边界
                if (posX > minX) {
                    targetPos = new PointF(minX, minY);
                    new TranslateAnimator(targetPos).start();
                } else if (posX < maxX) {
                    targetPos = new PointF(maxX, minY);
                    new TranslateAnimator(targetPos).start();
                } else {
                    targetPos = new PointF(posX, minY);
                    new TranslateAnimator(targetPos).start();
                }
            } else if (posX < maxX) {//x超出右边界
                if (posY < maxY) {
                    targetPos = new PointF(maxX, maxY);
                    new TranslateAnimator(targetPos).start();
                } else if (posY > minY) {
                    targetPos = new PointF(maxX, minY);
                    new TranslateAnimator(targetPos).start();
                } else {
                    targetPos = new PointF(maxX, posY);
                    new TranslateAnimator(targetPos).start();
                }
            } else if (posY < maxY) {//y超出下边界，x在正常范围内
                if (posX < maxX) {
                    targetPos = new PointF(maxX, maxY);
                    new TranslateAnimator(targetPos).start();
                } else if (posX > minX) {
                    targetPos = new PointF(minX, maxY);
                    new TranslateAnimator(targetPos).start();
                } else {
                    targetPos = new PointF(posX, maxY);
                    new TranslateAnimator(targetPos).start();
                }
            }

        }
    }

    /**
     * 检测缩放比例范围，超出会有弹回效果
     */
    private void snapScaleToRange() {
        // The easing starts from the current scale. A scale already between minScale and maxScale
        // starts no animation.
        if (scale < minScale) {
            new ScaleAnimator(minScale).start();
        } else if (scale > maxScale) {
            new ScaleAnimator(maxScale).start();
        }
    }

    /**
     * 将画布偏移对应偏移值
     */
    private void translateBy(float movedX, float movedY) {
        //直接处理
        posX += movedX;
        posY += movedY;
        // Keeping lastPos in step makes the next pinch scale about the translated position rather
        // than the pre-drag one.
        lastPosX = posX;
        lastPosY = posY;
        if (canvasListener != null) {
            canvasListener.onUpdateValue(posX, posY, scale);
        }
    }

    /**
     * 当前坐标是否在设置的范围之内
     *
     * @return 为true的时候代表超出范围，false则代表正常
     */
    private boolean isOutOfBounds() {
        if (limitRect == null) {
            return false;
        }
        // True when any content edge, at the current scale, has pulled inward past the limit edge
        // shrunk by the margins. contentRect must be set once a limitRect is set.
        return posX > limitRect.left + marginX
                || posY > limitRect.top + marginY
                || posX + contentRect.width() * scale < limitRect.right - marginX
                || posY + contentRect.height() * scale < limitRect.bottom - marginY;
    }

    /**
     * X坐标是否超出范围
     */
    private boolean isOutOfBoundsX() {
        if (limitRect == null) {
            return false;
        }
        return posX > limitRect.left + marginX
                || posX + contentRect.width() * scale < limitRect.right - marginX;
    }

    /**
     * Y坐标是否超出范围
     */
    private boolean isOutOfBoundsY() {
        if (limitRect == null) {
            return false;
        }
        return posY > limitRect.top + marginY
                || posY + contentRect.height() * scale < limitRect.bottom - marginY;
    }

    /* 设置接口 */

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    public void setLimitRect(RectF limitRect) {
        this.limitRect = limitRect;
    }

    public void setContentRect(RectF contentRect) {
        this.contentRect = contentRect;
    }

    public void setViewRect(RectF viewRect) {
        this.viewRect = viewRect;
    }


    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /* 动画设置 */

    /**
     * 将内容完全调整至规定的适应区域
     */
    public void animateToFit() {
        // Position and scale animate at the same time. Each animator writes only its own field;
        // running ones are cancelled first.
        onCancelAnim();
        // The targets come from the last fitContent: the centring margins, and the fit scale kept
        // in minScale.
        new TranslateAnimator(new PointF(marginX, marginY)).start();
        new ScaleAnimator(minScale).start();
    }

    /**
     * 将内容平移至指定坐标并缩放至指定比例
     */
    public void animateTo(float x, float y, float scale) {
        onCancelAnim();
        // Both animators start from the current state and run independently, so the position path
        // does not depend on the scale change.
        new TranslateAnimator(new PointF(x, y)).start();
        new ScaleAnimator(scale).start();
    }

    /**
     * 将内容缩放至指定比例
     */
    public void animateScaleTo(float scale) {
        // Only the scale animator is cancelled, so a running position easing continues.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        new ScaleAnimator(scale).start();
    }

    public void zoomTo(float scale) {
        animateScaleTo(scale);
        // this.scale still holds the starting value here, so the centre target is computed from
        // the scale before the zoom.
        scaleAroundCenter(scale);
    }

    public void scaleAroundCenter(float scale) {
        if(contentRect==null){
            return;
        }
        if (posAnimator != null) {
            posAnimator.cancel();
        }
        /* 保持内容中心不变时的目标坐标 */
        PointF pointF = new PointF();
        // Keeps the content centre fixed. Example: content width 100, scale 2, posX 0 and new
        // scale 4 give x = 0 + 100 * (2 - 4) * 0.5 = -100, and the centre stays at 0 + 100 = -100
        // + 200 = 100.
        pointF.x = posX + contentRect.width() * (this.scale - scale) * 0.5f;
        pointF.y = posY + contentRect.height() * (this.scale - scale) * 0.5f;
        new TranslateAnimator(pointF).start();
    }


    /**
     * 将内容平移至指定坐标
     *
     * @param dx x轴坐标
     * @param dy y轴坐标
     */
    public void animatePositionTo(float dx, float dy) {
        if (posAnimator != null) {
            posAnimator.cancel();
        }
        PointF targetPos = new PointF(dx, dy);
        new TranslateAnimator(targetPos).start();
    }


    public void setExtraY(float extraY) {
        this.extraY = extraY;
    }

    public boolean isSinglePointer() {
        return gestureDetector.isSinglePointer();
    }

    /**
     * 适应缩放动画
     */
    private class ScaleAnimator extends ValueAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        ScaleAnimator(float newScale) {
            float oldScale = scale;
            this.setObjectValues(oldScale, newScale);
            this.setInterpolator(new DecelerateInterpolator());
            this.setDuration(350);
            this.addListener(this);
            super.addUpdateListener(this);
            // Registering itself here at construction lets onCancelAnim and animateScaleTo cancel
            // it.
            scaleAnimator = this;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            scaleAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            scaleAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            scaleAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            scale = (float) valueAnimator.getAnimatedValue();
            // lastScale follows the animation, so a pinch started mid-ease divides by the scale
            // that is shown.
            lastScale = scale;
            if (canvasListener != null) {
                canvasListener.onUpdateValue(posX, posY, scale);
            }
        }
    }

    /**
     * 适应移动动画
     */
    private class TranslateAnimator extends ValueAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {


        TranslateAnimator(PointF targetPointF) {
            PointF oldPointF = new PointF(posX, posY);
            // Eases from where the content is when the animator is built, interpolating the
            // PointF; scale is read live on each update.
            this.setObjectValues(oldPointF, targetPointF);
            this.setEvaluator(new PointFEvaluator());
            this.setDuration(350);
            this.setInterpolator(new DecelerateInterpolator());
            this.addListener(this);
            super.addUpdateListener(this);
            posAnimator = this;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            posAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            posAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            posAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            posX = pointF.x;
            posY = pointF.y;
            // lastPos follows the animation, so a pinch or drag during the ease continues from the
            // shown position.
            lastPosX = posX;
            lastPosY = posY;
            if (canvasListener != null) {
                canvasListener.onUpdateValue(posX, posY, scale);
            }
        }
    }

    public void setCanvasListener(OnGestureCanvasListener canvasListener) {
        this.canvasListener = canvasListener;
    }

    public void setKeepLongPress(boolean keepLongPress) {
        // Passed through to the detector, where it decides whether a pending long-press message is
        // kept when a scrolling touch lifts.
        gestureDetector.setKeepLongPress(keepLongPress);
    }
}
