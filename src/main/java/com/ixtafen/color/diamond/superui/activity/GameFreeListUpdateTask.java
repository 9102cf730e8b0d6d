/*
 * Hands a list to the activity's view listener on the UI thread: when the RxJavaUtil runner calls
 * onUIThread, the stored list goes unchanged to setColorList.
 */
package com.ixtafen.color.diamond.superui.activity;

import com.tjbaobao.framework.utils.RxJavaUtil;

import java.util.List;

final class GameFreeListUpdateTask implements RxJavaUtil.UITask {

    private final GameFreeActivity.GameFreeViewListenerImpl callback;
    private final List items;

    GameFreeListUpdateTask(GameFreeActivity.GameFreeViewListenerImpl callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onUIThread() {
        callback.setColorList(items);
    }
}
