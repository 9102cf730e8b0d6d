/*
 * Relaunch entry point. If MyApplication reports that initialization is done, it just closes.
 * Otherwise it hands off to LauncherActivity through startActivityAndFinish so that startup runs
 * first.
 */
package com.ixtafen.color.diamond.superui.activity;

import com.ixtafen.color.diamond.superui.base.AppActivity;
import com.ixtafen.color.diamond.superui.base.MyApplication;

public class AppLinkActivity extends AppActivity {

    @Override
    protected void onInitView() {
        if(MyApplication.initialized) {
            // 初始化完成
            finish();
        } else {
            startActivityAndFinish(LauncherActivity.class);
        }
    }

    @Override
    protected void onLoadData() {

    }
}
