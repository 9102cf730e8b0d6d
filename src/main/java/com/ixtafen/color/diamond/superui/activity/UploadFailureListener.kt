/*
 * When an upload fails, this listener saves the whole pending list as JSON under the same setting
 * that the completion listener writes, with the failed entry still in it. It then logs the
 * exception.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeUploadInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.google.android.gms.tasks.OnFailureListener
import com.google.gson.Gson
import com.tjbaobao.framework.utils.LogUtil

class UploadFailureListener(private val list: MutableList<GameFreeUploadInfo>) :
    OnFailureListener {
    override fun onFailure(e: Exception) {
        //上传失败
        val listJson = Gson().toJson(list)
        GameConfigUtil.GAME_FREE_UPLOAD_FILES.value(listJson)
        LogUtil.exception(e)
    }
}
