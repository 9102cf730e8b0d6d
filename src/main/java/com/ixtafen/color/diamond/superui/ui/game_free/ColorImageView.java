/*
 * Paints a grey dot inside a white ring, both centred in the view and sized from its width, with
 * one anti-aliased Paint whose colour is switched before each circle.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tjbaobao.framework.ui.base.BaseUI;

public class ColorImageView extends BaseUI {
    private Paint paint;

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.onInitView(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xffffffff);
        // The outer radius is half the width, so the ring fits only when the height is at least
        // the width.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paint);
        paint.setColor(0xff888888);
        // The inner radius is 0.8 of the outer one; a 100-pixel-wide view gets 40 against 50,
        // leaving a 10-pixel white ring.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2.0f * 0.8f, paint);
    }
}
