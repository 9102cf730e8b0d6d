/*
 * Carries a view and its config to the IO thread, where onIOThread calls prepareConfig to sort the
 * config and mark it loaded.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import com.ixtafen.color.diamond.superui.model.config.BaseConfigInfo;
import com.tjbaobao.framework.utils.RxJavaUtil;

final class PlayViewLoadTask implements RxJavaUtil.IOTask {

    private final GamePlayView view;
    private final BaseConfigInfo config;

    PlayViewLoadTask(GamePlayView view, BaseConfigInfo config) {
        this.view = view;
        this.config = config;
    }

    @Override
    public void onIOThread() {
        view.prepareConfig(config);
    }
}
