/*
 * An RxJavaUtil UITask that stores a group list and a colour. When onUIThread runs, it passes both
 * to the GameFreeActivity listener's setTextureGroups.
 */
package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

import java.util.List;

/**
 * 设置纹理分组的UI线程Task
 */
final class SetTextureGroupsTask implements RxJavaUtil.UITask {
	private final GameFreeActivity.GameFreeViewListenerImpl listener;
	/**
	 * A raw List, so no element type is checked when the task is built.
	 */
	private final List groups;
	private final int color;

	SetTextureGroupsTask(GameFreeActivity.GameFreeViewListenerImpl listener, List groups, int color) {
		this.listener = listener;
		this.groups = groups;
		this.color = color;
	}

	/**
	 * Passes the raw list reference and the colour through unchanged.
	 */
	@Override
	public void onUIThread() {
		listener.setTextureGroups(groups, color);
	}
}
