// Stand-in for the ad SDK's entry point (no ad network is rebuilt here): by default no ad is ready,
// showing one does nothing, online parameters are unset (null) and the review switch is off.
// The registered AdListener is called only by a test's own call to testFireRewarded() or
// testFireAdClosed(); nothing in the app calls them, nor sets the test switches below.
package com.ew.sdk;

import android.app.Activity;

import com.ew.sdk.ads.model.AdBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SDKAgent {

    private static AdListener adListener;

    /** Test switch only, off by default: an ad of every kind is loaded. */
    public static boolean testAdsReady;
    /** Test switch only, empty by default: the online parameters. */
    public static final Map<String, String> testOnlineParams = new HashMap<>();
    /** Test record only: the kinds of the ads shown ("interstitial", "video", "banner"). */
    public static final List<String> testShown = new ArrayList<>();

    private SDKAgent() {
    }

    public static void setTransparentNavBar(boolean transparent) {
    }

    public static void setHomeShowInterstitial(boolean show) {
    }

    public static void setUnityZoneId(String zoneId) {
    }

    public static void setVersionCheckEnable(boolean enable) {
    }

    public static void autoShowPolicy(boolean autoShow) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean getCheckCtrl() {
        return false;
    }

    public static String getOnlineParam(String key) {
        return testOnlineParams.get(key);
    }

    public static boolean hasInterstitial(String placement) {
        return testAdsReady;
    }

    public static void hideInterstitial(Activity activity) {
    }

    public static void showInterstitial(String placement) {
        show("interstitial");
    }

    public static boolean hasVideo(String placement) {
        return testAdsReady;
    }

    public static void showVideo(String placement) {
        show("video");
    }

    public static boolean hasBanner(String placement) {
        return testAdsReady;
    }

    public static void showBanner(Activity activity) {
        show("banner");
    }

    private static void show(String kind) {
        if (testAdsReady) {
            testShown.add(kind);
        }
    }

    /** Replaces the listener; null removes it. */
    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Test hook only: tells the registered listener, if any, that a video was watched. */
    public static void testFireRewarded() {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onRewarded(new AdBase());
        }
    }

    /** Test hook only: tells the registered listener, if any, that the ad was closed. */
    public static void testFireAdClosed() {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdClosed(new AdBase());
        }
    }
}
