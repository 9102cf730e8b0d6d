// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.base;

import android.app.Application;
import android.content.Context;

/** Holds the application context that the framework's static helpers use. */
public class BaseApplication {
    private static Context context;

    public static void init(Application app) {
        context = app.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
