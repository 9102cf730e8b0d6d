/*
 * Carries the list's full generic type so Gson can deserialize the saved upload JSON.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeUploadInfo
import com.google.gson.reflect.TypeToken

class UploadInfoListType:TypeToken<MutableList<GameFreeUploadInfo>>()
