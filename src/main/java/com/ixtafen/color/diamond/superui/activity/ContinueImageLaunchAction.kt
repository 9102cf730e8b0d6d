/*
 * Sends the same five extras as ContinueActivityLaunchAction under REQUEST_CONTINUE. The
 * difference is that isConfig is always false here, so there is no mode check on the
 * ImageContinueHandler.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo

class ContinueImageLaunchAction constructor(private val handler: ImageContinueHandler,private val info:IndexImageInfo):()->Unit {
    override fun invoke() {
        handler.activity.startActivityForResult(IndexContinueActivity2::class.java, IndexActivity.REQUEST_CONTINUE, arrayOf("code", "resPath", "imageCode", "imagePath", "isConfig"), info.configCode, info.resPath, info.imageCode, info.imagePath, false)
        handler.activity.overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }
}
