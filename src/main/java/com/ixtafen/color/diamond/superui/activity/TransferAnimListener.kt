/*
 * Implements every OnTjTransferAnimationListener callback with an empty body, so transition, show
 * and hide events trigger nothing here.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.listener.OnTjTransferAnimationListener

class TransferAnimListener : OnTjTransferAnimationListener {
    override fun onFinishActivity(startActivityName: String?) {

    }

    override fun onStartActivity(startActivityName: String?) {

    }

    override fun onShow() {

    }

    override fun onHide() {

    }
}
