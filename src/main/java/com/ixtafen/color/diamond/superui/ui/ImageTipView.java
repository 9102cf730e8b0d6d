/*
 * Draws the parent image view first and then paints a round count badge over it, so the badge
 * always sits on top. The two setters store the colour and the count and call invalidate to
 * redraw. Setting the colour to 0 hides the badge again.
 */
package com.ixtafen.color.diamond.superui.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The framework's on/off image button, plus a count badge in its top right corner. The badge
 * shows once a badge colour is set.
 */
public class ImageTipView extends com.tjbaobao.framework.ui.ImageTipView {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tipBg;
    private int tipNum;

    public ImageTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        numPaint.setColor(Color.WHITE);
        numPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTipBg(int color) {
        tipBg = color;
        invalidate();
    }

    public int getTipNum() {
        return tipNum;
    }

    public void setTipNum(int tipNum) {
        this.tipNum = tipNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipBg != 0) {
            // The radius is a fifth of the shorter side, and the centre sits r in from the top and
            // right edges, so the circle touches both. For a 100 x 80 view, r is 16, the centre is
            // (84, 16), the text size is 22.4 and the baseline is at y 24.
            float r = Math.min(getWidth(), getHeight()) / 5f;
            badgePaint.setColor(tipBg);
            canvas.drawCircle(getWidth() - r, r, r, badgePaint);
            numPaint.setTextSize(r * 1.4f);
            canvas.drawText(String.valueOf(tipNum), getWidth() - r, r * 1.5f, numPaint);
        }
    }
}
