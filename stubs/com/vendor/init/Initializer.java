// Replacement for a vendor start-up library (not served here): the app has nothing for it to
// initialise, so its init does nothing.
package com.vendor.init;

import android.content.Context;

public final class Initializer {

    private Initializer() {
    }

    public static void init(Context context) {
    }
}
