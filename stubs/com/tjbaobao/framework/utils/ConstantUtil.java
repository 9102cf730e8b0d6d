// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import android.content.Context;
import android.os.Environment;

import com.tjbaobao.framework.R;
import com.tjbaobao.framework.base.BaseApplication;

import java.io.File;

/**
 * The app's folders: under its files and cache dirs, and an external folder named by app_name.
 * Each getter creates its folder and returns it ending in a separator.
 */
public class ConstantUtil {
    private static String folder(File parent, String name) {
        File dir = name == null ? parent : new File(parent, name);
        FileUtil.createFolder(dir.getPath());
        return dir.getPath() + File.separator;
    }

    private static Context ctx() {
        return BaseApplication.getContext();
    }

    public static String getFilesPath() {
        return folder(ctx().getFilesDir(), null);
    }

    public static String getImageFilesPath() {
        return folder(ctx().getFilesDir(), "image");
    }

    public static String getVideoCachePath() {
        return folder(ctx().getCacheDir(), "video");
    }

    public static String getMyAppPath() {
        return folder(Environment.getExternalStorageDirectory(), ctx().getString(R.string.app_name));
    }

    public static String getImageAppPath() {
        return folder(new File(getMyAppPath()), "image");
    }

    public static String getVideoAppPath() {
        return folder(new File(getMyAppPath()), "video");
    }
}
