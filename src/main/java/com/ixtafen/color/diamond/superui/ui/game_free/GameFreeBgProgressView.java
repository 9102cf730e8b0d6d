/*
 * A horizontal slider for a value from 0 to 256, starting at 63. The track is drawn as a white
 * rounded outline holding a white-to-black gradient under a translucent checkerboard. The thumb is
 * an icon with a black circle whose alpha follows the value. Drags set the value and notify an
 * OnProgressBarListener only after setCanTouch(true). setProgress changes the value without
 * notifying. Both shaders are built on the first draw and kept.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixtafen.color.diamond.superui.R;
import com.tjbaobao.framework.listener.OnProgressBarListener;
import com.tjbaobao.framework.ui.base.BaseProgressView;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

public class GameFreeBgProgressView extends BaseProgressView {

    private static final int trackColor = Color.parseColor("#D5D5D5");
    /**
     * Inset, in pixels, between the white outline and the gradient, showing as a one-dp white
     * border.
     */
    private static final int borderWidth = Tools.dpToPx(1);

    private Paint paint;
    private RectF bounds;
    /**
     * The same 63 that GameFreeBgEditView restores when its add button is tapped.
     */
    private float progress = 63;
    private Bitmap icon;
    private Shader trackShader;
    private Shader thumbShader;
    /**
     * While false, onTouchEvent ignores every event and returns false.
     */
    private boolean canTouch = false;
    private OnProgressBarListener progressListener;
    private Rect srcRect;

    public GameFreeBgProgressView(Context context) {
        super(context);
    }

    public GameFreeBgProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFreeBgProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF();
        srcRect = new Rect();
        // Decoded once; onDraw draws the thumb only if ImageUtil.isOk accepts it.
        icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_draw_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing of its own until onInitView has created these.
        if (paint == null || bounds == null) {
            super.onDraw(canvas);
            return;
        }


        // oR, half the height, is the inset at each end, so a thumb as wide as the view is tall
        // stays inside the view at both 0 and 256. r trims 35% of the height from the top and from
        // the bottom, so a 100-pixel-tall view gets a track from y 35 to 65.
        float oR = viewHeight / 2f;
        float r = viewHeight * 0.7f * 0.5f;

        if (thumbShader == null) {
            // Checker tile from half the height: a 100-pixel-tall view gets a 50-pixel tile of
            // four 25-pixel squares.
            thumbShader = createCheckerShader(viewHeight / 2);
        }
        if (trackShader == null) {
            trackShader = new LinearGradient(oR, viewHeight / 2f, viewWidth - oR, viewHeight / 2f,
                    new int[] { 0xffffffff, 0xff000000 }, null, Shader.TileMode.REPEAT);
        }

        // The corner radius of half the height is more than half the track's height, so both ends
        // are fully round.
        bounds.set(oR, r, viewWidth - oR, viewHeight - r);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(bounds, viewHeight / 2f, viewHeight / 2f, paint);

        // Same track shrunk by borderWidth on every side, so the white rectangle drawn before it
        // shows as a border.
        bounds.set(borderWidth + oR, borderWidth + r, viewWidth - oR - borderWidth, viewHeight - r - borderWidth);
        paint.setColor(trackColor);
        paint.setShader(trackShader);
        canvas.drawRoundRect(bounds, viewHeight / 2f, viewHeight / 2f, paint);

        // The same shape drawn again with the checker shader; its colours carry alpha 0x55, so the
        // gradient shows through.
        paint.setShader(thumbShader);
        canvas.drawRoundRect(bounds, viewHeight / 2f, viewHeight / 2f, paint);

        if (ImageUtil.isOk(icon)) {
            // Maps progress linearly onto the track between oR and viewWidth - oR. With width 400
            // and height 100, progress 128 puts the thumb centre at 50 + 300 * 128 / 256 = 200.
            float x = oR + (viewWidth - oR * 2) * (progress - 0) / (256 - 0);
            // The icon is stretched into a square as tall as the view, centred on x.
            bounds.set(x - viewHeight / 2f, 0, x + viewHeight / 2f, viewHeight);
            srcRect.set(0, 0, icon.getWidth(), icon.getHeight());
            canvas.drawBitmap(icon, srcRect, bounds, null);
            paint.setColor(Color.BLACK);
            // The black circle's opacity follows the value, so 63 draws it at about a quarter
            // opacity.
            paint.setAlpha((int) progress);
            paint.setShader(null);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() * 0.7f * 0.5f, paint);
            // Alpha is restored before the checker circle is drawn on top of the black one. Both
            // have a radius of 0.35 of the thumb's width.
            paint.setAlpha(255);
            paint.setShader(thumbShader);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() * 0.7f * 0.5f, paint);
        }

        // Cleared so the next draw's first white rectangle is drawn in plain colour.
        paint.setShader(null);
    }

    public static Shader createCheckerShader(int gridSize) {
        // Rounds the size down to an even number of at least 8: 25 becomes 24, and 3 becomes 8.
        int size = Math.max(8, (gridSize / 2) * 2);
        return new BitmapShader(createCheckerBitmap(size), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    private static Bitmap createCheckerBitmap(int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Splits the tile into a 2×2 grid. Cells where x + y is even get the lighter colour, and
        // both colours have alpha 0x55.
        int half = Math.round(size / 2.0F);

        for(int x = 0; x < 2; ++x) {
            for(int y = 0; y < 2; ++y) {
                if ((x + y) % 2 == 0) {
                    paint.setColor(0x55FFFFFF);
                } else {
                    paint.setColor(0x55D0D0D0);
                }

                canvas.drawRect(x * half, y * half, (x + 1) * half, (y + 1) * half, paint);
            }
        }

        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canTouch) {
            // A press only notifies the start of a drag; the value changes on ACTION_MOVE.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (progressListener != null) {
                    progressListener.onStartTrackingTouch();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float oR = viewHeight / 2f;
                // x is measured from the track's left end and maxX is the track's length. A move
                // outside 0..maxX is ignored, so the value stays at the last position inside the
                // track.
                float x = event.getX() - oR;
                float maxX = viewWidth - oR * 2;
                if (x >= 0 && x <= maxX) {
                    // With width 400 and height 100, a touch at x 250 gives 200 / 300 * 256 ≈
                    // 170.7.
                    progress = (x / maxX) * (256f - 0) + 0;
                    if (progressListener != null) {
                        progressListener.onProgressChanged(progress);
                    }
                    invalidate();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (progressListener != null) {
                    progressListener.onStopTrackingTouch();
                }
            }
        }
        // Returning canTouch on ACTION_DOWN is what lets this view receive the following moves and
        // the release.
        return canTouch;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public void setProgress(float progress) {
        // Redraws without calling the listener.
        this.progress = progress;
        invalidate();
    }

    @Override
    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.progressListener = listener;
    }

}
