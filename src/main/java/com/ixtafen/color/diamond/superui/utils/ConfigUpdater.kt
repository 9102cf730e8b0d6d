/*
 * Keeps the stored picture catalogue in step with a remote JSON config. start puts update on the
 * IO thread. update reads the address from a preference, downloads the file into the resource
 * folder and parses it with Gson. It then adds missing theme and picture rows through ResItemSaver
 * and stores the new version last. Names and codes already stored are skipped, so a rerun after a
 * failure adds only what is still missing.
 */
package com.ixtafen.color.diamond.superui.utils

import com.google.gson.Gson
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.ImageGroupDao
import com.ixtafen.color.diamond.superui.model.config.res.ResConfigInfo
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.OKHttpUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import java.io.FileInputStream

/**
 * The remote counterpart of LauncherActivity's import of the bundled config. On an IO thread it
 * downloads the remote config and, when its version is newer than the one imported last
 * (GAME_CONFIG_VERSION), adds its new themes and pictures. The pictures stay remote: their
 * previews are URLs, their .tj files are downloaded here. When a download fails (no network)
 * nothing changes.
 */
object ConfigUpdater {
    private const val CONFIG_NAME = "diamond_super_ui_res.config"

    /** A setting that points the update at another address than the remote store's. */
    const val KEY_CONFIG_URL = "res_config_url"

    /** Runs the update; [listener], if any, is called on the IO thread once it is over. */
    fun start(listener: (() -> Unit)?) {
        RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask<Any> {
            override fun onIOThread() {
                update()
                listener?.invoke()
            }
        })
    }

    private fun update() {
        val url = Tools.getSharedPreferencesValue(KEY_CONFIG_URL, GameResourceUtil.getResUrl(CONFIG_NAME)) as String
        val configPath = GameResourceUtil.getResFolder() + CONFIG_NAME
        if (!OKHttpUtil.download(url, configPath)) {
            return
        }
        try {
            val configInfo = Gson().fromJson(FileUtil.Reader.readTextByInputSteam(FileInputStream(configPath)), ResConfigInfo::class.java)
            // Gson returns null for an empty file. An equal or older version also stops here, and
            // the finally block still deletes the download.
            if (configInfo == null || configInfo.version <= GameConfigUtil.GAME_CONFIG_VERSION.value<Int>()) {
                return
            }
            for (themeInfo in configInfo.themeList) {
                if (ImageGroupDao.findByName(themeInfo.name) == null) {
                    ResItemSaver.saveGroup(themeInfo, GameResourceUtil.getGroupImageUrl(themeInfo.img))
                }
            }
            for (item in configInfo.itemList) {
                val tjPath = GameResourceUtil.getResFolder() + item.name
                // A picture whose .tj download fails is skipped. Because the version is saved
                // below anyway, that picture is tried again only when a newer config version
                // appears.
                if (!ImageDao.existsByCode(item.name) && OKHttpUtil.download(GameResourceUtil.getResUrl(item.name), tjPath)) {
                    ResItemSaver.saveItem(item, GameResourceUtil.getResImageUrl(item.img), tjPath, false)
                }
            }
            // Saved only after both loops have finished. If an exception is thrown above, the old
            // version stays, and the next run goes through the whole list again.
            GameConfigUtil.GAME_CONFIG_VERSION.value(configInfo.version)
        } catch (e: Exception) {
            LogUtil.exception(e)
        } finally {
            FileUtil.delFileIfExists(configPath)
        }
    }
}
