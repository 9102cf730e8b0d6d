/*
 * Wraps one call so that a save can be queued as an IO task. The view stays referenced until the
 * task has run, and nothing is reported back.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * Calls GameView.saveQuick from onIOThread, so the save runs on RxJavaUtil's I/O thread.
 */
final class SaveQuickTask implements RxJavaUtil.IOTask{
    private final GameView view;

    SaveQuickTask(GameView view) {
        this.view = view;
    }

    @Override
    public void onIOThread() {
        view.saveQuick();
    }
}
