/*
 * Runs on the calling thread, passing the info's imageCode and state 1 to ImageDao.updateState,
 * then hands the UI work to AddCardUiTask and returns the Disposable from RxJavaUtil.runOnUI.
 */
package com.ixtafen.color.diamond.superui.activity

import android.view.View
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.tjbaobao.framework.utils.RxJavaUtil
import io.reactivex.disposables.Disposable

class AddCardAction constructor(val handler:ImageCardHandler, val info:IndexImageInfo, val view:View):()-> Disposable {
    override fun invoke(): Disposable {
        ImageDao.updateState(info.imageCode, 1)
        return RxJavaUtil.runOnUI(AddCardUiTask(this))
    }
}
