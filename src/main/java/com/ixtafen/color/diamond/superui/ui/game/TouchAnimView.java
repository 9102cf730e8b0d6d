/*
 * Draws expanding ring ripples, one for each addRipple call, each fading as it grows. addRipple
 * records the ripple and starts its own ValueAnimator, whose updates write the radius and
 * invalidate the view. onDraw turns each radius into a ring whose alpha and stroke width are
 * derived from it, and the animator's end removes the ripple. setOffset supplies the offsets and
 * scale that onDraw uses to place ripples.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.tjbaobao.framework.ui.base.BaseUI;

import java.util.ArrayList;
import java.util.List;

public class TouchAnimView extends BaseUI {

    /**
     * Values from the most recent ripple; onDraw compares ring sizes against lastRadius.
     */
    private float lastX;
    private float lastY;
    private float lastRadius;
    private int color;
    private Paint strokePaint;
    private Paint fillPaint;
    private float ringScale;
    private float animRadius;
    private boolean redraw = true;
    /**
     * Added to in addRipple, removed from in the animator's end callback, and iterated in onDraw.
     */
    private volatile List<RippleInfo> ripples;
    /**
     * Zero until setOffset is called, which leaves every ring drawn at the origin with zero size.
     */
    private float offsetX, offsetY, scale;

    public TouchAnimView(Context context) {
        super(context);
    }

    public TouchAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.onInitView(context, attrs, defStyleAttr);

        // 涟漪扩散倍数
        ringScale = 1.2f;
        animRadius = 0;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1f);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        ripples = new ArrayList<>();
    }

    /**
     * Each call adds an independent ripple; earlier ripples keep animating and drawing.
     */
    public void addRipple(float x, float y, float r, int color) {
        lastX = x;
        lastY = y;
        lastRadius = r;
        this.color = color;
        redraw = true;
        RippleInfo ripple = new RippleInfo();
        ripple.x = x;
        ripple.y = y;
        ripple.baseRadius = r;
        ripple.radius = r;
        ripple.color = color;
        ripples.add(ripple);
        startRippleAnimation(ripple);
    }

    /**
     * Does not redraw by itself; the values apply on the next draw.
     */
    public void setOffset(float offsetX, float offsetY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 涟漪扩散
        for (RippleInfo ripple : ripples) {
            // Offsets are added in source units before scaling: a point of 10 with offset 5 and
            // scale 2 lands at 30.
            float x = (ripple.x + offsetX) * scale;
            float y = (ripple.y + offsetY) * scale;
            strokePaint.setColor(ripple.color);
            fillPaint.setColor(ripple.color);
            // Runs once, with i = 0, so rx is the ripple's radius and the ring factor is 1.
            for (int i = 0; i < 1; i++) {
                float rx = ripple.radius / (1 + i);
                // Alpha falls as the ring grows toward its end radius. For a base radius of 10,
                // the ring starts at 10 of 12, giving 255 times 1/6 (about 42), and reaches 0 at
                // 12.
                float decay = 1 - (1.0f * rx / (ripple.baseRadius * ringScale * (1 - i * 0.3f)));
                int alpha = (int) (255 * decay);
                if (alpha < 0) {
                    alpha = 0;
                }
                // Rings larger than the latest ripple's base radius drop to 80 percent alpha.
                if (rx > lastRadius) {
                    alpha = (int) (alpha * 0.8f);
                }
                fillPaint.setAlpha(alpha > 30 ? 30 : alpha);
                strokePaint.setAlpha(alpha);
                // Stroke width is a tenth of the on-screen radius, capped at 10: radius 50 at
                // scale 3 gives 15, which is cut to 10.
                float strokeWidth = rx * scale * 0.1f;
                if (strokeWidth > 10f) {
                    strokeWidth = 10f;
                }
                strokePaint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(x, y, rx * scale, strokePaint);
            }
        }

        // A pending redraw request triggers one more frame and is then cleared.
        if (redraw) {
            redraw = false;
            invalidate();
        }
    }

    private void startRippleAnimation(RippleInfo ripple) {
        // Grows from the base radius to 1.2 times it over 1050 ms, slowing toward the end.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(ripple.baseRadius, ripple.baseRadius * ringScale);
        valueAnimator.setDuration(1200*7/8);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            redraw = true;
            ripple.animating = true;
            animRadius = (float) animation.getAnimatedValue();
            ripple.radius = animRadius;
            invalidate();
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ripple.animating = false;
                ripples.remove(ripple);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                redraw = false;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private class RippleInfo {
        public float x;
        public float y;
        public float radius;
        public float baseRadius;
        public int color;
        public boolean animating = false;
    }

}
