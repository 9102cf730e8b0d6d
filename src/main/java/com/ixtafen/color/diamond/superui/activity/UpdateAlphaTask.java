/*
 * An RxJavaUtil UITask holding one alpha value. onUIThread passes it unchanged to the
 * GameFreeActivity listener's updateViewAlpha; no range check happens here.
 */
package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

/**
 * 改变透明度的UI线程Task
 */
final class UpdateAlphaTask implements RxJavaUtil.UITask {
	private final GameFreeActivity.GameFreeViewListenerImpl listener;
	private final float alpha;

	UpdateAlphaTask(GameFreeActivity.GameFreeViewListenerImpl listener, float alpha) {
		this.listener = listener;
		this.alpha = alpha;
	}

	@Override
	public void onUIThread() {
		listener.updateViewAlpha(alpha);
	}
}
