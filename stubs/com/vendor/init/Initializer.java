// Stand-in for a vendor start-up library (not served here): its init does nothing.
package com.vendor.init;

import android.content.Context;

public final class Initializer {

    private Initializer() {
    }

    public static void init(Context context) {
    }
}
