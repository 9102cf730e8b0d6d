/*
 * UI-thread task posted by the price timer once a rewarded video is ready; it re-enables the free
 * tip row.
 */
package com.ixtafen.color.diamond.superui.dialog;

import com.tjbaobao.framework.utils.RxJavaUtil;

final class FreeShowTask implements RxJavaUtil.UITask {

    private final TipBuyDialog.PriceTimerTask task;

    FreeShowTask(TipBuyDialog.PriceTimerTask task) {
        this.task = task;
    }

    @Override
    public void onUIThread() {
        task.markFreeAvailable();
    }
}
