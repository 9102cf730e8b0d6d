/*
 * Lets GameFreeView queue the save that also writes a preview off the main thread, holding the
 * view until the task runs.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * IO task that only calls view.saveWithPreview.
 */
final class SaveWithPreviewTask implements RxJavaUtil.IOTask {
    private final GameFreeView view;

    SaveWithPreviewTask(GameFreeView view) {
        this.view = view;
    }

    @Override
    public void onIOThread() {
        view.saveWithPreview();
    }
}
