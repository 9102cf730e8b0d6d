/*
 * Turns resource-config entries into database rows through ImageDao and ImageGroupDao. saveItem
 * copies a picture's counts, lock and schedule into a new ImageObject keyed by its name, and flags
 * it local or remote and tutorial or not. saveGroup does the same for a theme. Neither reads back
 * what it saved.
 */
package com.ixtafen.color.diamond.superui.utils

import com.google.gson.Gson
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.ImageGroupDao
import com.ixtafen.color.diamond.superui.config.model.ImageGroup
import com.ixtafen.color.diamond.superui.config.model.ImageObject
import com.ixtafen.color.diamond.superui.model.config.res.BaseResThemeInfo
import com.ixtafen.color.diamond.superui.model.config.res.ResConfigInfo
import java.util.UUID

/**
 * Saves a picture of a resource config as a tb_image row, the way LauncherActivity saves the
 * tutorial row: its name is also its code; and a theme as a tb_image_group row.
 */
object ResItemSaver {

    /**
     * [pngPath] is the preview (a local file, or a URL for a remote picture), [tjPath] the local
     * .tj file. A row already stored under the code is kept as it is, with its unlock state.
     */
    fun saveItem(item: ResConfigInfo.Item, pngPath: String, tjPath: String, isLocal: Boolean = true, isTutorial: Boolean = false) {
        // Checking the code first makes the call repeatable: saving the same item twice stores
        // only one row.
        if (ImageDao.existsByCode(item.name)) {
            return
        }
        val imageObject = ImageObject()
        imageObject.code = item.name
        imageObject.name = item.name
        imageObject.path = tjPath
        imageObject.imagePath = pngPath
        imageObject.groupCode = item.group
        imageObject.layerNum = item.layerNum
        imageObject.circleNum = item.circleNum
        imageObject.colorGroupSize = item.colorNum
        imageObject.isFree = item.isFree
        imageObject.lockType = item.lockType
        imageObject.showAt = item.showAt
        imageObject.isLocal = isLocal
        imageObject.isTutorial = isTutorial
        ImageDao.saveImage(imageObject)
    }

    /** A new group row for the theme, under a random code; [img] is its image's path or URL. */
    fun saveGroup(themeInfo: BaseResThemeInfo, img: String) {
        val group = ImageGroup()
        // A random code means every call makes a new row, even for a theme that is already stored.
        // ConfigUpdater checks the name first to avoid a second row.
        group.code = UUID.randomUUID().toString()
        group.name = themeInfo.name
        // nameMap is stored as JSON text, and Gson writes a null map as the text null.
        group.nameLanguage = Gson().toJson(themeInfo.nameMap)
        group.img = img
        group.bgColor = themeInfo.bgColor
        group.showAt = themeInfo.showAt
        ImageGroupDao.saveGroup(group)
    }
}
