/*
 * When an upload succeeds, this listener marks the entry complete and removes it from the shared
 * pending list. It then saves the remaining list as JSON under the game-free upload setting, so
 * only unfinished entries stay stored.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeUploadInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.UploadTask
import com.google.gson.Gson

class UploadCompleteListener(private val info: GameFreeUploadInfo, private val list: MutableList<GameFreeUploadInfo>) :
    OnCompleteListener<UploadTask.TaskSnapshot> {
    override fun onComplete(it: Task<UploadTask.TaskSnapshot>) {
        // A failed upload stays in the saved list (UploadFailureListener saves it), to be retried.
        if (!it.isSuccessful) return
        info.isComplete = true
        // remove matches by equals, so if no element equals info, the list is saved unchanged.
        list.remove(info)
        val listJson = Gson().toJson(list)
        GameConfigUtil.GAME_FREE_UPLOAD_FILES.value(listJson)
    }
}
