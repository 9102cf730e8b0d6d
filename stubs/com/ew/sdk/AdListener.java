// Stand-in for the ad SDK's listener (the SDK is not served here): the callbacks the app
// overrides. The stand-in SDK calls them only through SDKAgent's test hooks.
package com.ew.sdk;

import com.ew.sdk.ads.model.AdBase;

public abstract class AdListener {

    /** A rewarded video was watched to its end. */
    public void onRewarded(AdBase ad) {
    }

    /** The ad on screen was closed. */
    public void onAdClosed(AdBase ad) {
    }

    public abstract void onAdLoadSucceeded(AdBase ad);

    public abstract void onAdNoFound(AdBase ad);

    public abstract void onAdError(AdBase ad, String message, Exception e);
}
