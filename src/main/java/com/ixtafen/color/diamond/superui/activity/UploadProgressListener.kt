/*
 * Copies the upload session URI from each progress report onto its upload entry. This means a
 * saved entry holds the session that Firebase Storage can use to resume the upload.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeUploadInfo
import com.google.firebase.storage.OnProgressListener
import com.google.firebase.storage.UploadTask

class UploadProgressListener(private val info: GameFreeUploadInfo) :
    OnProgressListener<UploadTask.TaskSnapshot> {
    override fun onProgress(snapshot: UploadTask.TaskSnapshot) {
        updateUploadSession(snapshot)
    }

    private fun updateUploadSession(snapshot: UploadTask.TaskSnapshot) {
        // Overwritten on every progress event, so the latest value wins.
        info.uploadSessionUri = snapshot.uploadSessionUri
    }
}
