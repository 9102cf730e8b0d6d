package com.ixtafen.color.diamond.superui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class FileShareUtil {
    /**
     * Puts the picture into the gallery under name and description, and has the media scanner look
     * at scanPath.
     */
    public static void shareFile(Context context, String filePath, String name, String description, String scanPath) throws FileNotFoundException {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, name, description);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(scanPath))));
    }
}
