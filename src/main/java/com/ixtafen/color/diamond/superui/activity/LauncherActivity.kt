/*
 * Runs the launch screen: a Lottie animation plays while a background task copies bundled assets
 * into app storage and the local database, and the app moves on only after both have finished.
 * onLoadData runs three import steps in order on the IO thread: the resource config (groups and
 * items), the textures, then the tutorial image. The dataLoaded and animationEnded flags are both
 * written on the UI thread, and whichever of the two events comes second calls startNextActivity.
 * The animation starts on the first window focus, and the back button does nothing here.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.os.Bundle
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.base.MyApplication
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.ImageGroupDao
import com.ixtafen.color.diamond.superui.config.TextureDao
import com.ixtafen.color.diamond.superui.config.TextureGroupDao
import com.ixtafen.color.diamond.superui.config.model.GroupData
import com.ixtafen.color.diamond.superui.config.model.ImageObject
import com.ixtafen.color.diamond.superui.config.model.Texture
import com.ixtafen.color.diamond.superui.model.config.res.BaseResThemeInfo
import com.ixtafen.color.diamond.superui.model.config.res.ResConfigInfo
import com.ixtafen.color.diamond.superui.utils.ConfigUpdater
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.ixtafen.color.diamond.superui.utils.ResItemSaver
import com.google.gson.Gson
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import kotlinx.android.synthetic.main.launcher_activity_layout.*
import java.io.File
import java.io.IOException
import java.util.UUID

class LauncherActivity : AppActivity() {

    /**
     * Becomes true only after all three import steps have returned on the IO thread, including
     * when they failed and only logged an exception.
     */
    private var dataLoaded = false
    /**
     * Set by the animation listener; if data is still loading, navigation waits for onUIThread
     * instead.
     */
    private var animationEnded = false

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        // adsEnabled is inherited from AppActivity and is cleared here for this screen.
        adsEnabled = false
    }

    override fun onInitView() {
        setContentView(R.layout.launcher_activity_layout)

        // Nothing in this class waits for this call; only dataLoaded and animationEnded decide
        // when the screen moves on.
        ConfigUpdater.start(null)

        // Playing at 1.5 times speed shortens the minimum time the launch screen stays up.
        lottieView.speed = 1.5f
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                animationEnded = true

                // If the IO work is still running, nothing happens here and onUIThread performs
                // the navigation later.
                if (dataLoaded) {
                    startNextActivity()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
    }

    override fun onLoadData() {
        // runOnIOToUI runs onIOThread off the main thread and then onUIThread on it, so the flags
        // are only ever touched from the UI thread.
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Any>() {
            override fun onIOThread() {
                importLocalResConfig()

                copyTextureResources()

                copyTutorialResources()
            }

            override fun onUIThread() {
                // Set on the UI thread, as animationEnded is, so only one of the two moves on.
                dataLoaded = true
                if (animationEnded) {
                    startNextActivity()
                }
            }

        })
    }

    /**
     * Marks the application as initialized before leaving, then picks the next screen from the
     * stored IS_SHOW_TUTORIAL flag.
     */
    private fun startNextActivity() {
        MyApplication.initialized = true
        val isShowTutorial = GameConfigUtil.IS_SHOW_TUTORIAL.value<Boolean>()
        if (isShowTutorial) {
            startActivityAndFinish(TutorialNewActivity::class.java)
        } else {
            startActivityAndFinish(IndexActivity::class.java)
        }

        // Called after the start so the given animations replace the default activity transition.
        overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }


    /**
     * 本地资源版本较旧时，导入assets中的资源配置
     */
    private fun importLocalResConfig() {
        val resConfigFileName = "diamond_super_ui_res_local.config"
        val inputStream = Tools.getAssetsInputSteam(resConfigFileName)
        if (inputStream != null) {
            val configStr = FileUtil.Reader.readTextByInputSteam(inputStream)
            try {
                val resConfigInfo = Gson().fromJson(configStr, ResConfigInfo::class.java)
                if (resConfigInfo != null) {
                    val localResVersion = GameConfigUtil.LOCAL_RES_VERSION.value<Int>()
                    // The whole import runs only when the asset config is newer; for example,
                    // stored version 3 and asset version 5 imports, while equal versions skip
                    // every step below.
                    if (localResVersion < resConfigInfo.version) {
                        if (resConfigInfo.recommendList != null && !resConfigInfo.recommendList.isEmpty()) {
                            val json = Gson().toJson(resConfigInfo.recommendList)
                            // The recommend list is written only when nothing is stored yet, so an
                            // existing value is never replaced by the bundled one.
                            if (GameConfigUtil.RECOMMEND.value<String?>() == null) {
                                GameConfigUtil.RECOMMEND.value(json)
                            }
                        }

                        // Groups whose name already appears in ImageGroupDao are skipped; for each
                        // new one the image is copied from game_res_group into the group image
                        // folder before the record is saved, so the saved path points to an
                        // existing file.
                        fun copyToGroup(infoList : List<BaseResThemeInfo>) {
                            val groupNameList = ImageGroupDao.queryNames()
                            for (themeInfo in infoList) {
                                if (!groupNameList.contains(themeInfo.name)) {
                                    val groupImagePath = GameResourceUtil.getGroupImageFolder() + themeInfo.img
                                    val groupImagePngStream = Tools.getAssetsInputSteam("game_res_group/" + themeInfo.img)
                                    FileUtil.copyFile(groupImagePngStream, groupImagePath)
                                    ResItemSaver.saveGroup(themeInfo, groupImagePath)
                                }
                            }
                        }

                        // For each item, a missing data file or a missing PNG causes both to be
                        // deleted and copied again and the item to be saved again; when both files
                        // exist, only layerNum is refreshed, and only for names already in the
                        // local image table.
                        fun copyToItem() {
                            val infoList = resConfigInfo.itemList
                            val localNames = ImageDao.findLocalNames()
                            if (infoList != null) {
                                for (themeInfo in infoList) {
                                    val resPath = "game_res/" + themeInfo.name
                                    val resPngPath = "game_res_png/" + themeInfo.img
                                    val name = themeInfo.name
                                    val targetTjFilePath = GameResourceUtil.getResFolder() + name
                                    val targetPngPath = GameResourceUtil.getImageFolder() + name.replace("tj", ".png")
                                    // Either file missing is enough to recopy both, so the pair
                                    // stays in step.
                                    if (!FileUtil.exists(targetTjFilePath) || !FileUtil.exists(targetPngPath)) {
                                        // 删除重新复制
                                        val resInputStream = Tools.getAssetsInputSteam(resPath)
                                        if (resInputStream != null) {
                                            FileUtil.delFileIfExists(targetTjFilePath)
                                            FileUtil.copyFile(resInputStream, targetTjFilePath)
                                        }
                                        val pngSteam = Tools.getAssetsInputSteam(resPngPath)
                                        if (pngSteam != null) {
                                            FileUtil.delFileIfExists(targetPngPath)
                                            FileUtil.copyFile(pngSteam, targetPngPath)
                                        }
                                        ResItemSaver.saveItem(themeInfo, targetPngPath, targetTjFilePath, true, false)
                                    } else {
                                        if (localNames.contains(themeInfo.name)) {
                                            ImageDao.updateLayerNum(themeInfo.name, themeInfo.layerNum)
                                        }
                                    }
                                }
                            }
                        }
                        // Groups are imported before items.
                        copyToGroup(resConfigInfo.themeList)
                        copyToItem()
                    }
                }
            } catch (e: Exception) {
                // A JSON parse error or a failed copy ends the rest of this import, but onLoadData
                // still goes on to the texture and tutorial steps.
                LogUtil.exception(e)
            }
        }
    }

    /**
     * 拷贝指导新版的资源
     */
    private fun copyTutorialResources() {
        // The tutorial image uses a fixed code; the asset file names, the destination file names
        // and the database code all come from it.
        val tutorialCode = "21180101-1"
        val srcTjName = "tutorial_res/$tutorialCode.tj"
        val srcPngName = "tutorial_res/$tutorialCode.png"
        val resFolder = GameResourceUtil.getResFolder()
        val imageFolder = GameResourceUtil.getImageFolder()
        val destTjName = "$resFolder$tutorialCode.tj"
        val destPngName = "$imageFolder$tutorialCode.png"
        // Files are copied only if either destination is missing, so a normal launch skips this
        // whole block.
        if (!FileUtil.exists(destTjName) || !FileUtil.exists(destPngName)) {
            val srcTjStream = Tools.getAssetsInputSteam(srcTjName)
            if (srcTjStream != null) {
                FileUtil.delFileIfExists(destTjName)
                FileUtil.copyFile(srcTjStream, destTjName)
            }

            val srcPngStream = Tools.getAssetsInputSteam(srcPngName)
            if (srcPngStream != null) {
                FileUtil.delFileIfExists(destPngName)
                FileUtil.copyFile(srcPngStream, destPngName)
            }

            // The record is created only when no image has this code, so recopying deleted files
            // does not add a second row.
            if (!ImageDao.existsByCode(tutorialCode)) {
                val imageObject = ImageObject()
                imageObject.code = tutorialCode
                imageObject.name = tutorialCode
                imageObject.path = destTjName
                imageObject.imagePath = destPngName
                imageObject.isRead = true
                imageObject.layerNum = 1
                imageObject.state = 1
                imageObject.showAt = 0L
                imageObject.version = 0
                imageObject.isFinish = true
                imageObject.isVisible = true
                imageObject.isTutorial = true
                ImageDao.saveImage(imageObject)
            }
        }

    }

    /**
     * 拷贝纹理资源
     */
    private fun copyTextureResources() {
        // Every subfolder of game_res_texture is treated as one texture group, named by the folder
        // name.
        try {
            //纹理组
            val textureGroupNames = assets.list("game_res_texture")

            val localGroupCodes = TextureGroupDao.queryCodes()

            //遍历纹理资源文件夹
            if (textureGroupNames != null) {
                for (groupName in textureGroupNames) {
                    // Groups whose code is already stored are skipped entirely, so files added
                    // later to an existing group folder are not imported.
                    if (!localGroupCodes.contains(groupName)) {
                        //列出每个组下的纹理
                        val textureFileNames = assets.list(
                                "game_res_texture" + File.separator + groupName
                        )

                        //纹理组数据库存储
                        val group = GroupData()
                        group.source = "system"
                        group.code = groupName
                        group.sortIndex = 0
                        // The free flag comes from the folder name; for example, "free_01" gives 1
                        // and "pack" gives 0.
                        group.isFree = if (groupName.contains("free")) 1 else 0
                        TextureGroupDao.saveGroup(group)

                        for (textureFileName in textureFileNames) {

                            // An existing texture with the same file name keeps its code, so the
                            // destination path stays the same and the file is rewritten in place;
                            // otherwise a random UUID becomes the code.
                            val localTexture = TextureDao.findByUrl(textureFileName)
                            val textureCode = localTexture?.code ?: UUID.randomUUID().toString()

                            // The destination is always named code plus ".png", whatever the
                            // source extension is.
                            val textureDestFilePath = GameResourceUtil.getResFolder() + textureCode + ".png"
                            val inputStream = Tools.getAssetsInputSteam(
                                    "game_res_texture" + File.separator
                                            + groupName
                                            + File.separator + textureFileName
                            )
                            //将文件复制到app的存储中
                            if (inputStream != null) {
                                FileUtil.copyFile(inputStream, textureDestFilePath)
                                //存入到数据库中
                                if (localTexture == null) {
                                    val texture = Texture()
                                    texture.fileName = textureFileName
                                    texture.code = textureCode
                                    texture.path = textureDestFilePath
                                    texture.groupCode = groupName
                                    TextureDao.saveTexture(texture)
                                }
                            }
                        }
                    }

                }
            }
        } catch (e: IOException) {
            // An IOException from listing or copying stops the rest of the texture step, while
            // groups and textures saved before it remain.
            LogUtil.exception(e)
        }
    }

    /**
     * Stays true until the window first gains focus, so the animation is started at most once.
     */
    private var firstFocus = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Plays the animation only the first time the window gains focus, not on later refocus.
        if (firstFocus && hasFocus) {
            firstFocus = false
            lottieView.playAnimation()
        }
    }

    /**
     * Left empty, so pressing back has no effect while the launch screen is showing.
     */
    override fun onBackPressed() {

    }

}
