/*
 * Does the UI-thread half of AddCardAction. It stores the info's configCode under its imageCode,
 * prepares the card list, adds an image card for the info, and then starts auto-flipping on the
 * tjCardListView.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View
import com.tjbaobao.framework.utils.RxJavaUtil
import java.util.UUID

class AddCardUiTask constructor(private val action: AddCardAction): RxJavaUtil.UITask<Any> {
    override fun onUIThread() {
        IndexActivity.imageConfigStore.saveConfigCode(action.info.imageCode, action.info.configCode)
        IndexActivity.prepareCards(action.handler.activity)
        // A new random UUID is made on each run, so adding the same image twice gives two cards
        // with different ids.
        IndexActivity.addImageCard(action.handler.activity, action.view, UUID.randomUUID().toString(), action.info.resPath, action.info.imageCode, action.info.imagePath, 1f, 1f, "add", action.info.name)
        action.handler.activity.findViewById<TJCardListV2View>(R.id.tjCardListView).startAutoFlip()
    }
}
