// Stand-in for the native (in-list) ad library (not served here): there are no ads, so
// getNativeAds is always empty. config holds the placement settings the app reads.
package com.ixtafen.nativead;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {

    /** Placement settings: where the first ad goes, the gap between ads and how many at most. */
    public static class Config {
        public int minGap = 3;
        public int maxGap = 6;
        public int firstPosition = 2;
        /** 0: no ad slot, as there are no ads. */
        public int maxCount = 0;
        public boolean loop = false;
    }

    public static final Config config = new Config();

    /** Ordering weight; the app zeroes it once the ad was used. */
    public int weight;
    /** The package of the app the ad promotes. */
    public String packageName;

    public static List<NativeAd> getNativeAds(Context context) {
        return new ArrayList<>();
    }
}
