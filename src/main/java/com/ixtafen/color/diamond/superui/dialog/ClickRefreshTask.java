/*
 * UI-thread task posted after a rewarded video; it calls the dialog listener's notifyFirstTip on
 * the main thread.
 */
package com.ixtafen.color.diamond.superui.dialog;

import com.tjbaobao.framework.utils.RxJavaUtil;

final class ClickRefreshTask implements RxJavaUtil.UITask {

    private final TipBuyDialog.ItemClickListener clickListener;

    ClickRefreshTask(TipBuyDialog.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onUIThread() {
        clickListener.notifyFirstTip();
    }
}
