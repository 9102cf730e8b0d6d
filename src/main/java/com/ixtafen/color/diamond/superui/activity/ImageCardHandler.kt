/*
 * Routes each tap on the card stack by the tag the card reports, mostly to IndexActivity's
 * handlers. A game in progress reopens with the card's own configCode and "update", while a new
 * game goes through onNewGame, which makes a fresh code. The video tag shows a rewarded video and
 * hands it an AddCardAction for that card and view. canAccess is the check the home list applies
 * before opening a picture.
 */
package com.ixtafen.color.diamond.superui.activity

import android.view.View
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.AdManager
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.listener.OnTJItemClickListener

/**
 * The card stack's taps, by the tag the card reports: a new game, the game in progress, its share,
 * a video that unlocks the picture, a like, the subscription.
 */
class ImageCardHandler(val activity: IndexActivity) : OnTJItemClickListener<IndexImageInfo> {

    override fun onItemClick(tag: Int, info: IndexImageInfo, view: View) {
        // A tag outside the six constants does nothing, because the when has no else branch.
        when (tag) {
            TAG_ITEM_IMAGE -> activity.onNewGame(view, info)
            TAG_ITEM_GAME -> IndexActivity.addImageCard(activity, view, info.configCode, info.resPath, info.imageCode, info.imagePath, 1f, 1f, "update", info.name)
            TAG_ITEM_SHARE -> activity.onShare(view, info)
            TAG_ITEM_VIDEO -> AdManager.showRewardedVideo(AddCardAction(this, info, view))
            TAG_ITEM_LIKE -> activity.onLike(info)
            TAG_ITEM_SUB -> activity.onSub(view, info)
        }
    }

    /** Free, bought or subscribed: the picture can be played (the list taps; a card checks its own). */
    fun canAccess(info: IndexImageInfo): Boolean = info.isFree || info.isBuy || GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()

    companion object {
        const val TAG_ITEM_IMAGE = 1
        const val TAG_ITEM_GAME = 2
        const val TAG_ITEM_SHARE = 3
        const val TAG_ITEM_VIDEO = 4
        const val TAG_ITEM_SUB = 5
        const val TAG_ITEM_LIKE = 6
    }
}
