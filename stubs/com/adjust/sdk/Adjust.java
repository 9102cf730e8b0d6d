// Stand-in for the Adjust attribution SDK (not served here): records and sends nothing.
package com.adjust.sdk;

public final class Adjust {

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /**
     * Drops the event; Adjust itself sends it.
     */
    public static void trackEvent(AdjustEvent event) {
    }
}
