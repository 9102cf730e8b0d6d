/*
 * Reads the pending uploads as a JSON list from GAME_FREE_UPLOAD_FILES and starts one Firebase
 * Storage upload per entry, all at once and in no fixed order. An entry typed application/json
 * goes to the free res path, and any other type goes to the free images path, each under its local
 * file name. With nothing stored, start returns without doing anything.
 */
package com.ixtafen.color.diamond.superui.activity

import android.net.Uri
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeUploadInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import java.io.File

/**
 * Uploads the queue of free drawings (GAME_FREE_UPLOAD_FILES): previews to the images folder and
 * exported configs to the res folder of this app version. The listeners keep the queue: each
 * finished entry is marked complete and removed from it.
 */
object GameFreeUploader {
    fun start() {
        val files = GameConfigUtil.GAME_FREE_UPLOAD_FILES.value() as String? ?: return
        val list: MutableList<GameFreeUploadInfo> = Gson().fromJson(files, UploadInfoListType().type)
        val storage = FirebaseStorage.getInstance().reference
        // The loop walks a copy because the listeners share list and remove finished entries from
        // it while uploads are still running.
        for (info in list.toList()) {
            val folder = if (info.type == "application/json") GameResourceUtil.getFreeResRemotePath() else GameResourceUtil.getFreeImagesRemotePath()
            val file = File(info.path)
            storage.child(folder + File.separator + file.name).putFile(Uri.fromFile(file))
                    .addOnProgressListener(UploadProgressListener(info))
                    .addOnFailureListener(UploadFailureListener(list))
                    .addOnCompleteListener(UploadCompleteListener(info, list))
        }
    }
}
