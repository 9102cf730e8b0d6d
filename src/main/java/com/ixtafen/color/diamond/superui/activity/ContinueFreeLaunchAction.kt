/*
 * Starts IndexContinueActivity2 to resume a free-mode item, sending only its code and image path
 * plus fixed isConfig and type values, then sets the transition animations.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.IndexFreeInfo

class ContinueFreeLaunchAction constructor(private val handler:FreeCardHandler,private val info:IndexFreeInfo) : ()->Unit{
    override fun invoke() {
        // REQUEST_CONTINUE_FREE separates free-mode results from the REQUEST_CONTINUE image
        // requests; isConfig is always true, type 1.
        handler.activity.startActivityForResult(IndexContinueActivity2::class.java, IndexActivity.REQUEST_CONTINUE_FREE, arrayOf("code", "imagePath", "isConfig", "type"), info.code, info.imagePath, true, 1)
        // overridePendingTransition has to run right after the start call for it to apply to this
        // launch.
        handler.activity.overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }
}
