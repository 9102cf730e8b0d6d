/*
 * Passes a picture tapped in the home list to ContinueImageLaunchAction; HomeItemClickListener
 * makes a new handler for each tap.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo

/**
 * Opens the preview of a picture's game from the list form of the home.
 */
class ImageContinueHandler(val activity: IndexActivity) {
    fun continueGame(info: IndexImageInfo) = ContinueImageLaunchAction(this, info).invoke()
}
