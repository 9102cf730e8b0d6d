// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the main looper. */
public class BaseHandler extends Handler {
    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    public BaseHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
