// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
    public static boolean isOk(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycled(Bitmap bitmap) {
        if (isOk(bitmap)) {
            bitmap.recycle();
        }
    }

    /** Writes the bitmap as JPEG for a .jpg/.jpeg path, else as PNG, creating the folders. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (!isOk(bitmap) || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }

    /** A copy of the bitmap painted in one colour where it is not transparent. */
    public static Bitmap tintBitmap(Bitmap src, int color) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /** Decodes the file, sampled down by powers of two until it fits maxWidth x maxHeight. */
    public static Bitmap compressImage(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes a file; a path with no file is read from the assets. Null when neither decodes. */
    public static Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = BaseApplication.getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bitmap scaled to width x height. */
    public static Bitmap matrixBitmap(Bitmap src, float width, float height) {
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
    }
}
