/*
 * Captures the view and the code when it is built, so the code loaded is the one given then, even
 * if the caller's variable changes later.
 */
package com.ixtafen.color.diamond.superui.ui.game_free;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * IO task that calls view.loadConfig with the stored code.
 */
final class LoadConfigTask implements RxJavaUtil.IOTask {
    private final GameFreeView view;
    private final String code;

    LoadConfigTask(GameFreeView view, String code) {
        this.view = view;
        this.code = code;
    }

    @Override
    public void onIOThread() {
        view.loadConfig(code);
    }
}
