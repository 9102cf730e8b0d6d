package com.ixtafen.color.diamond.superui.ui.game_free;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * IO task that calls view.loadConfig with the stored text.
 */
final class ShowTipTask implements RxJavaUtil.IOTask {
    private final GameFreeView view;
    private final String text;

    ShowTipTask(GameFreeView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void onIOThread() {
        view.loadConfig(text);
    }
}
