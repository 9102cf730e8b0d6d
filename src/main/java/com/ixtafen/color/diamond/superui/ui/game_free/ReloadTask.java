package com.ixtafen.color.diamond.superui.ui.game_free;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * IO task that only calls view.saveWithPreview.
 */
final class ReloadTask implements RxJavaUtil.IOTask {
    private final GameFreeView view;

    ReloadTask(GameFreeView view) {
        this.view = view;
    }

    @Override
    public void onIOThread() {
        view.saveWithPreview();
    }
}
