/*
 * Decides whether and when ads appear and shows them through SDKAgent, using remote online
 * parameters and the subscription flag in GameConfigUtil. The state is static and shared by every
 * caller. lastAdTime throttles interstitials, and both interstitial closes and rewarded-video
 * closes refresh it. videoShowing blocks interstitials while a rewarded video is on screen. Each
 * show method registers its own listener with SDKAgent, replacing whichever one was set before.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.Tools;
import com.tjbaobao.framework.utils.ValueTools;

import kotlin.jvm.functions.Function0;

public class AdManager {
    private static long lastAdTime = 0;
    private static boolean videoShowing = false;

    public static boolean shouldShowBanner() {
        // All three conditions must hold: the user is not subscribed, "adctrl" differs from the
        // app version, and "banner_ad" is exactly 1. For example, if "adctrl" is "1.2.0" and the
        // app is version "1.2.0", no banner is shown.
        return !(Boolean) GameConfigUtil.IS_SUBSCRIBE.getValue() && isAdCtrlMismatch() && getIntParam("banner_ad") == 1;
    }

    public static boolean isAdCtrlMismatch() {
        // A missing or empty "adctrl" falls back to "0", so the check reports a mismatch unless
        // the app version string equals "0".
        return !getStringParam("adctrl", "0").equals(DeviceUtil.getAppVersion());
    }

    public static int getIntParam(String key) {
        return ValueTools.valueOf(SDKAgent.getOnlineParam(key));
    }

    public static String getStringParam(String key, String defaultVal) {
        String param = SDKAgent.getOnlineParam(key);
        // A null parameter and an empty parameter are both treated as unset.
        if (param == null || param.equals("")) {
            return defaultVal;
        }
        return param;
    }

    /**
     * Returns the height the layout now takes, in pixels: 50dp when shown and 0 when hidden, so
     * callers can offset other views. Showing requires the layout to already have LayoutParams.
     */
    public static <V extends LinearLayout> float setLayoutVisible(V layout, boolean isVisibility) {
        if (isVisibility) {
            ViewGroup.LayoutParams p = layout.getLayoutParams();
            p.height = Tools.dpToPx(50);
            layout.setLayoutParams(p);
            layout.setVisibility(View.VISIBLE);
            return p.height;
        } else {
            layout.setVisibility(View.GONE);
            return 0;
        }
    }

    public static void showInterstitialAd(Activity activity) {
        if ((Boolean) GameConfigUtil.IS_SUBSCRIBE.getValue()) {
            return;
        }
        // The remote value is in seconds. 0 falls back to 60 seconds, so "interstitial_ad" = 30
        // gives a 30000 ms gap.
        int adInterval = getIntParam("interstitial_ad");
        int intervalCompare = 60000;

        if (adInterval == 0) {
            intervalCompare = 60 * 1000;
        } else {
            intervalCompare = adInterval * 1000;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // lastAdTime == 0 lets the first call of the process through regardless of time. Every
        // call also needs a loaded "main" interstitial and no rewarded video on screen.
        if ((currentTimeMillis - lastAdTime > intervalCompare || lastAdTime == 0) && SDKAgent.hasInterstitial("main") && !videoShowing) {
            // The time is stamped before showing so repeated calls during the ad are throttled.
            // markInterstitialShown stamps it again on close, so the gap is counted from when the
            // ad was dismissed.
            lastAdTime = System.currentTimeMillis();

            SDKAgent.hideInterstitial(activity);
            SDKAgent.showInterstitial("main");
            // This replaces any listener set earlier, including a rewarded-video listener.
            SDKAgent.setAdListener(new AdListener() {
                @Override
                public void onAdClosed(AdBase adBase) {
                    super.onAdClosed(adBase);
                    markInterstitialShown();
                }

                @Override
                public void onAdLoadSucceeded(AdBase adBase) {
                }

                @Override
                public void onAdNoFound(AdBase adBase) {
                }

                @Override
                public void onAdError(AdBase adBase, String s, Exception e) {
                }
            });
        }
    }

    public static void markInterstitialShown() {
        lastAdTime = System.currentTimeMillis();
    }

    public static void showRewardedVideo(Function0 callback) {
        if (SDKAgent.hasVideo("main")) {
            SDKAgent.setAdListener(new AdListener() {
                // Kept per listener instance, so the callback fires only if onRewarded arrived
                // before this video closed.
                boolean rewarded = false;

                @Override
                public void onRewarded(AdBase adBase) {
                    rewarded = true;
                }

                @Override
                public void onAdClosed(AdBase adBase) {
                    // Closing the video restarts the interstitial cooldown, clears videoShowing
                    // and unregisters this listener before paying the reward.
                    markInterstitialShown();
                    resetVideoShowing();
                    SDKAgent.setAdListener(null);
                    if (rewarded) {
                        callback.invoke();
                    }
                }

                @Override
                public void onAdLoadSucceeded(AdBase adBase) {
                }

                @Override
                public void onAdNoFound(AdBase adBase) {
                }

                @Override
                public void onAdError(AdBase adBase, String s, Exception e) {
                }
            });
            SDKAgent.showVideo("main");
            // The flag stays set until onAdClosed runs, and showInterstitialAd refuses to run
            // while it is set.
            videoShowing = true;
        }
    }

    public static void resetVideoShowing() {
        videoShowing = false;
    }

    public static boolean isVideoReady() {
        return SDKAgent.hasVideo("main");
    }

    public static void showBanner(Activity activity) {
        // Unlike shouldShowBanner, this does not check the remote parameters. It needs only a
        // non-subscribed user and a loaded "main" banner.
        if (!(Boolean) GameConfigUtil.IS_SUBSCRIBE.value() && SDKAgent.hasBanner("main")) {
            SDKAgent.showBanner(activity);
        }
    }
}
