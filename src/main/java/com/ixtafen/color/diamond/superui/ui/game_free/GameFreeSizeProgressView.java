/*
 * A horizontal slider whose progress runs from 4 to 150 and maps linearly onto a rounded track.
 * Dragging turns the finger's x into progress, redraws and reports each value to an
 * OnProgressBarListener, with start and stop callbacks around the gesture. setProgress moves the
 * thumb from code. While locked, touches are swallowed and the thumb is drawn with its disabled
 * image.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixtafen.color.diamond.superui.R;
import com.tjbaobao.framework.listener.OnProgressBarListener;
import com.tjbaobao.framework.ui.base.BaseProgressView;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

public class GameFreeSizeProgressView extends BaseProgressView {
    private static final int trackColor = Color.parseColor("#D5D5D5");
    private static final int thumbPaddingPx = Tools.dpToPx(1);
    /**
     * Starts at 50, inside the 4 to 150 range; setProgress stores values as given, without
     * clamping.
     */
    private float progress = 50f;
    private Paint paint;
    private RectF trackRect;
    private Rect thumbSrcRect;
    private OnProgressBarListener progressListener;
    private Bitmap thumbBitmap;
    private Bitmap thumbBitmapDisabled;
    private boolean locked = false;
    public GameFreeSizeProgressView(Context context) {
        super(context);
    }

    public GameFreeSizeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeSizeProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint();
        paint.setAntiAlias(true);
        trackRect = new RectF();
        thumbSrcRect = new Rect();
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_draw_zoom_line_dots);
        thumbBitmapDisabled = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_draw_zoom_line_dots_no);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until onInitView has created the paint and the rectangle.
        if (paint == null || trackRect == null) {
            return;
        }

        // Half the height is left free at each end of the track. The 35% vertical inset on each
        // side leaves the bar 30% of the view's height.
        float padding = viewHeight / 2.0f;
        float verticalPadding = viewHeight * 0.7f * 0.5f;
        // 绘制白色背景线条
        trackRect.set(padding, verticalPadding, viewWidth - padding, viewHeight - verticalPadding);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(trackRect, viewHeight / 2.0f, viewHeight / 2.0f, paint);

        // 绘制灰色背景线条
        trackRect.set(padding + thumbPaddingPx, verticalPadding + thumbPaddingPx, viewWidth - padding - thumbPaddingPx, viewHeight - verticalPadding - thumbPaddingPx);
        paint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, trackRect.height() / 2.0f, trackRect.height() / 2.0f, paint);

        // 绘制关键点的位置
        if (ImageUtil.isOk(thumbBitmap)) {
            // Example: width 400 and height 40 give padding 20 and a usable width of 360; progress
            // 50 puts the thumb at 20 + 360 * 46 / 146, about 133.4.
            float thumbX = padding + (viewWidth - padding * 2) * (progress - 4) / 146;
            // The thumb keeps its bitmap width but is stretched to the full view height.
            trackRect.set(thumbX - thumbBitmap.getWidth() / 2.0f, 0, thumbX + thumbBitmap.getWidth() / 2.0f, viewHeight);
            thumbSrcRect.set(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
            if (locked) {
                canvas.drawBitmap(thumbBitmapDisabled, thumbSrcRect, trackRect, null);
            } else {
                canvas.drawBitmap(thumbBitmap, thumbSrcRect, trackRect, null);
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while locked consumes the gesture so nothing behind the slider reacts,
        // and progress stays where it is.
        if(locked){
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (progressListener != null) {
                progressListener.onStartTrackingTouch();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Progress changes only when a listener is set; without one, a drag neither moves the
            // thumb nor redraws.
            if (progressListener != null) {
                float padding = viewHeight / 2.0f;
                // The finger position is clamped to the track. With the 400 by 40 example, x = 200
                // gives 180 / 360 * 146 + 4 = 77, and any x left of 20 gives 4.
                float x = event.getX() - padding;
                float maxX = viewWidth - padding * 2;
                if (x < 0) {
                    x = 0;
                }
                x = x > maxX ? maxX : x;
                progress = x / maxX * 146 + 4;
                progressListener.onProgressChanged(progress);
                invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (progressListener != null) {
                progressListener.onStopTrackingTouch();
            }
        }
        // Returning true for every action, DOWN included, keeps the gesture's later MOVE and UP
        // events coming to this view.
        return true;
    }

    public void unlock() {
        locked = false;
    }

    public void lock() {
        locked = true;
    }

    @Override
    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    @Override
    public void setOnProgressBarListener(OnProgressBarListener l) {
        progressListener = l;
    }
}
