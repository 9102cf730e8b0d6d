/*
 * onCreate resets four statics through the reflective field helper, and only after that hands over
 * to MyApplication.onCreate, so the app's own startup already sees them empty and zeroed.
 */
package com.ixtafen.color.diamond.superui.host;

import android.support.v4.content.FileProvider;

import com.ixtafen.color.diamond.superui.base.MyApplication;
import com.ixtafen.color.diamond.superui.utils.AdManager;
import com.tjbaobao.framework.utils.Tools;

import java.lang.reflect.Field;
import java.util.Map;

import io.paperdb.Paper;

/**
 * The app's own application class as every test starts it (robolectric.properties names it). Robolectric
 * runs all tests in one process, where a device starts a new one for the app: the statics that a new
 * process starts empty are emptied here first (Paper's books and FileProvider's folders, which would stay
 * on the first test's storage; the click debounce and the interstitial interval, whose times would come
 * from an earlier test's clock).
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            ((Map<?, ?>) field(Paper.class, "mBookMap").get(null)).clear();
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
            // setLong with a null receiver works only on a static long field. Both times start at
            // 0, as in a new process.
            field(Tools.class, "lastClickTime").setLong(null, 0);
            field(AdManager.class, "lastAdTime").setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing field stops every test at startup, instead of letting it run on state left
            // by an earlier one.
            throw new IllegalStateException(e);
        }
        // Comes last so the app's startup sees the cleared state.
        super.onCreate();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on that exact class, and setAccessible makes
        // private ones readable and writable.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
