/*
 * Lets GameFreeView queue a quick save off the main thread, holding the view until the task runs.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * IO task that only calls view.saveQuick.
 */
final class SaveQuickTask implements RxJavaUtil.IOTask {
    private final GameFreeView view;

    SaveQuickTask(GameFreeView view) {
        this.view = view;
    }

    @Override
    public void onIOThread() {
        view.saveQuick();
    }
}
