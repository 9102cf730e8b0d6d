/*
 * UI-thread task posted by the price timer while no rewarded video is ready; it dims the free tip
 * row.
 */
package com.ixtafen.color.diamond.superui.dialog;

import com.tjbaobao.framework.utils.RxJavaUtil;

final class FreeHideTask implements RxJavaUtil.UITask {

    private final TipBuyDialog.PriceTimerTask task;

    FreeHideTask(TipBuyDialog.PriceTimerTask task) {
        this.task = task;
    }

    @Override
    public void onUIThread() {
        task.markFreeUnavailable();
    }
}
