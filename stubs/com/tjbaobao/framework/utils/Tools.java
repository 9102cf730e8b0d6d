// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

/** Static helpers on the application context. */
public class Tools {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private static Context ctx() {
        return BaseApplication.getContext();
    }

    public static int dpToPx(int dp) {
        return (int) (dp * ctx().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPx(float dp) {
        return dp * ctx().getResources().getDisplayMetrics().density;
    }

    /** True when a click comes within CLICK_INTERVAL of the last accepted one. */
    public static synchronized boolean cantOnclik() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** The asset at the path, or null when it cannot be opened. */
    public static InputStream getAssetsInputSteam(String path) {
        try {
            return ctx().getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getResString(int resId) {
        return ctx().getResources().getString(resId);
    }

    public static int getResColor(int resId) {
        return ContextCompat.getColor(ctx(), resId);
    }

    public static boolean isPad() {
        int size = ctx().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ctx(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void printLog(String msg) {
        Log.d("Tools", String.valueOf(msg));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The manifest's application meta-data value, or def when it is absent. */
    public static Object getAppMetaData(String key, Object def) {
        try {
            ApplicationInfo info = ctx().getPackageManager()
                    .getApplicationInfo(ctx().getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null && data.containsKey(key)) {
                return data.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.exception(e);
        }
        return def;
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ctx());
    }

    /** Reads the value by the type of def; a null def reads a String. */
    public static Object getSharedPreferencesValue(String key, Object def) {
        SharedPreferences sp = preferences();
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        return sp.getString(key, def == null ? null : def.toString());
    }

    /** Writes the value by its runtime type; anything else is stored as its String. */
    public static void setSharedPreferencesValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** Opens a mail composer addressed to email with the text. */
    public static void feedback(Context context, String email, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent);
    }

    /** Opens the store page of the package, or its web page when no store app is there. */
    public static void rate(String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (market.resolveActivity(ctx().getPackageManager()) == null) {
            Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            market = new Intent(Intent.ACTION_VIEW, page);
        }
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(ctx(), market);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.exception(e);
        }
    }
}
