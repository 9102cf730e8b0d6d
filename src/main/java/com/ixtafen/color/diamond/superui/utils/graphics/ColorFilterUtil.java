/*
 * Makes a tinted copy of a bitmap by drawing it through a color matrix onto a new ARGB_8888 bitmap
 * of the same size. The static Paint and ColorMatrix are shared by every call and reconfigured on
 * each one. It returns null for an unusable input or when allocation runs out of memory.
 */
package com.ixtafen.color.diamond.superui.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;

public class ColorFilterUtil {
    /**
     * Adds antialiasing and bitmap filtering to every draw on the target canvas.
     */
    private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static ColorMatrix colorMatrix = new ColorMatrix();

    public static Bitmap tintBitmap(final Bitmap inBitmap, final int tintColor) {
        if (!ImageUtil.isOk(inBitmap)) {
            return null;
        }
        // Each output channel is the source red plus the tint's channel fraction times the source
        // green; source blue is ignored and alpha is kept. A grey pixel (100,100,100) with a pure
        // red tint becomes (200,100,100), and results above 255 clamp.
        float[] colorTransform = {
                1f, Color.red(tintColor) / 255f, 0f, 0f, 0f,
                1f, Color.green(tintColor) / 255f, 0f, 0f, 0f,
                1f, Color.blue(tintColor) / 255f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f
        };
        try {
            Bitmap bitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(drawFilter);
            colorMatrix.set(colorTransform);
            paint.setAntiAlias(true);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            if (ImageUtil.isOk(inBitmap)) {
                canvas.drawBitmap(inBitmap, 0, 0, paint);
                return bitmap;
            } else {
                return null;
            }
        } catch (OutOfMemoryError memoryError) {
            // The error is logged and the method falls through to return null.
            LogUtil.e(LogUtil.getStackTrace(memoryError));
        }
        return null;
    }
}
