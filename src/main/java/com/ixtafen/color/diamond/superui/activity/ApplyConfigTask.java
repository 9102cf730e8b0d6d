/*
 * An RxJavaUtil UITask that carries one GameFreeConfigInfo to a GameFreeActivity listener. The
 * listener and config are fixed at construction, and applyConfigToViews runs when onUIThread is
 * invoked.
 */
package com.ixtafen.color.diamond.superui.activity;

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * 改变配置的UI线程Task
 */
final class ApplyConfigTask implements RxJavaUtil.UITask {
	private final GameFreeActivity.GameFreeViewListenerImpl listener;
	private final GameFreeConfigInfo config;

	ApplyConfigTask(GameFreeActivity.GameFreeViewListenerImpl listener, GameFreeConfigInfo config) {
		this.listener = listener;
		this.config = config;
	}

	@Override
	public void onUIThread() {
		listener.applyConfigToViews(config);
	}
}
