/*
 * Creates a gallery entry through the ContentResolver and fills it by streaming the file's bytes
 * into it. It then sends a media-scanner broadcast for a separately given path.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tjbaobao.framework.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileShareUtil {
    /**
     * Copies the picture at filePath into the gallery under name and description, and has the
     * media scanner look at scanPath.
     */
    public static void shareFile(Context context, String filePath, String name, String description, String scanPath) throws FileNotFoundException {
        // The file is opened before the row is inserted, so a missing source file throws
        // FileNotFoundException before any gallery entry exists.
        InputStream in = new FileInputStream(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream input = in; OutputStream out = resolver.openOutputStream(uri)) {
            // Copies in 8 KB chunks. A 20,000-byte file takes reads of 8192, 8192 and 3616 bytes,
            // and then read returns -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A copy error is only logged, so the method still returns normally and the scan
            // broadcast below is still sent.
            LogUtil.exception(e);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(scanPath))));
    }
}
