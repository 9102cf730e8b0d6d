/*
 * Draws a span's text in white, centred on a rounded rectangle filled with the given colour.
 * getSize caches the padded width in textWidth, and draw reuses it, so getSize must run before
 * draw.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int color;
    private float cornerRadius;
    private int textWidth;

    public RoundedBackgroundSpan(int color, float cornerRadius) {
        this.color = color;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Adds four corner radii of padding to the measured text. For example, 100px of text with
        // radius 5 gives 120.
        textWidth = (int) (paint.measureText(text, start, end) + cornerRadius * 4);
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Centre alignment makes x + textWidth / 2 the text's midpoint. This changes the passed-in
        // paint.
        paint.setTextAlign(Paint.Align.CENTER); // 设置文本水平居中对齐
        // The background runs from the font's ascent to its descent around baseline y, not from
        // the line's top to its bottom.
        RectF rect = new RectF(x, y + paint.ascent(), x + textWidth, y + paint.descent());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint); // 绘制圆角矩形背景
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + textWidth / 2f, y, paint);
    }
}
