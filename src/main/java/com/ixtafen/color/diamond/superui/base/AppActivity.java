/*
 * Base activity for the app's screens that forwards each lifecycle step to SDKAgent and
 * MobclickAgent, and on resume may show an interstitial ad. A subclass clears sdkEnabled or
 * adsEnabled to skip the SDK calls or the ad. MobclickAgent is called on every resume and pause
 * either way.
 */
package com.ixtafen.color.diamond.superui.base;

import android.os.Bundle;

import com.ew.sdk.SDKAgent;
import com.ixtafen.color.diamond.superui.utils.AdManager;
import com.tjbaobao.framework.tjbase.TJActivity;
import com.tjbaobao.framework.ui.BaseTitleBar;
import com.umeng.analytics.MobclickAgent;

public abstract class AppActivity extends TJActivity {

    /**
     * Read only in onResume, where it gates the interstitial; it has effect only while sdkEnabled
     * is also true.
     */
    protected boolean adsEnabled = true;
    protected boolean sdkEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sdkEnabled is checked again at each step, so it must be set before super.onCreate to
        // keep the SDK's create, resume, pause and destroy calls paired.
        if(sdkEnabled) {
            // Called before SDKAgent.onCreate so the setting already holds when the SDK starts for
            // this activity.
            SDKAgent.autoShowPolicy(false);
            SDKAgent.onCreate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(sdkEnabled) {
            SDKAgent.onResume(this);
            // The check runs on every resume, including returns from other screens, so the
            // interstitial can appear each time it passes.
            if(adsEnabled && AdManager.isAdCtrlMismatch()) {
                AdManager.showInterstitialAd(this);
            }
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(sdkEnabled) {
            SDKAgent.onPause(this);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(sdkEnabled) {
            SDKAgent.onDestroy(this);
        }
    }

    @Override
    protected void onInitTitleBar(BaseTitleBar titleBar) {

    }

    @Override
    protected void onInitValues(Bundle savedInstanceState) {

    }

}
