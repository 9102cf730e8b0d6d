/*
 * Starts GameFreeActivity for result code 10003 with updateType "add" and a newly made UUID as the
 * code, so each call sends a different code.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import java.util.UUID

class GameFreeLaunchAction constructor(private val handler: FreeCardHandler):()->Unit {
    override fun invoke() {
        val code = UUID.randomUUID().toString()
        handler.activity.startActivityForResult(GameFreeActivity::class.java, 10003, arrayOf("code", "updateType"), code, "add")
        handler.activity.overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }
}
