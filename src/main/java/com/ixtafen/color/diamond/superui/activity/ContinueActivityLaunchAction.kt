/*
 * Starts IndexContinueActivity2 for a result under REQUEST_CONTINUE, sending the image's config
 * code, paths and image code as named extras, then applies the app's in and out animations.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo

class ContinueActivityLaunchAction constructor(private val handler: ContinueCardHandler,private val info: IndexImageInfo) :()->Unit {
    override fun invoke() {
        // The key array matches the values that follow it in order; isConfig is true only when
        // handler.mode() returns 0.
        handler.activity.startActivityForResult(IndexContinueActivity2::class.java, IndexActivity.REQUEST_CONTINUE, arrayOf("code", "resPath", "imageCode", "imagePath", "isConfig"),info.configCode, info.resPath, info.imageCode, info.imagePath, handler.mode() == 0)
        handler.activity.overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }
}
