/*
 * Has the same shape as the other GameView tasks: one stored view, one call, and no result or
 * callback.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * Calls GameView.saveWithPreview on the IO thread.
 */
final class SaveWithPreviewTask implements RxJavaUtil.IOTask {

    private final GameView view;

    SaveWithPreviewTask(GameView view) {
        this.view = view;
    }

    @Override
    public void onIOThread() {
        view.saveWithPreview();
    }
}
