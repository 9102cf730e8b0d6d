package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

import java.util.List;

/**
 * 设置纹理分组的UI线程Task
 */
final class SetTextureGroupsTask implements RxJavaUtil.UITask {
	private final GameFreeActivity.GameFreeViewListenerImpl listener;
	private final List groups;
	private final int index;

	SetTextureGroupsTask(GameFreeActivity.GameFreeViewListenerImpl listener, List groups, int index) {
		this.listener = listener;
		this.groups = groups;
		this.index = index;
	}

	/**
	 * Passes the raw list reference and the index through unchanged, so any bounds check on index
	 * is left to setTextureGroups.
	 */
	@Override
	public void onUIThread() {
		listener.setTextureGroups(groups, index);
	}
}
