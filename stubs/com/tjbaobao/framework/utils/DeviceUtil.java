// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tjbaobao.framework.base.BaseApplication;

public class DeviceUtil {
    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** The app's versionName, or null when the package gives none. */
    public static String getAppVersion() {
        Context ctx = BaseApplication.getContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName() {
        Context ctx = BaseApplication.getContext();
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
