/*
 * Holds a strong reference to the view until the task runs. It returns nothing and sends no
 * callback back to the caller.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * Calls GameView.recordPlayCount on the IO thread.
 */
final class RecordPlayCountTask implements RxJavaUtil.IOTask {

    private final GameView view;

    RecordPlayCountTask(GameView view) {
        this.view = view;
    }

    @Override
    public void onIOThread() {
        view.recordPlayCount();
    }
}
