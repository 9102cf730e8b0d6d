/*
 * Shows a finished game picture, loaded from the "code" extra, with the "type" extra choosing
 * between two config formats, and lets the user export it as a square PNG or a rendered MP4, saved
 * locally or sent to a share target. A share icon click goes through showShare, which checks the
 * target app and the storage permission before opening ShareDialog. The dialog's video or picture
 * button then calls renderVideo or saveImage with the dialog's shareType. renderVideo hands the
 * work to GameVideoRenderer, and ShareCallbackHandler reacts to the result by saving to the
 * gallery or sharing, and by updating ProgressDialog. The renderer and dialogs are built in
 * onInitView and shared by these methods, and closeActivity releases the renderer on both exit
 * paths.
 */
package com.ixtafen.color.diamond.superui.activity

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.dialog.CopyOkDialog
import com.ixtafen.color.diamond.superui.dialog.ProgressDialog
import com.ixtafen.color.diamond.superui.dialog.ShareDialog
import com.ixtafen.color.diamond.superui.ui.game.GamePlayView
import com.ixtafen.color.diamond.superui.ui.game.GameView
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeView
import com.ixtafen.color.diamond.superui.utils.TjTransferUtils
import com.ixtafen.color.diamond.superui.utils.BaseVideoRenderer
import com.ixtafen.color.diamond.superui.utils.BitmapDrawUtil
import com.ixtafen.color.diamond.superui.utils.FileShareUtil
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.ixtafen.color.diamond.superui.utils.GameVideoRenderer
import com.ixtafen.color.diamond.superui.utils.RoundedBackgroundSpan
import com.ixtafen.color.diamond.superui.utils.ShareUtil
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.tjbaobao.framework.ui.ImageTipView
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.ImageUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools

import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

class ShareActivity : AppActivity() {
    private var code: String? = null
    private var type: Int? = null
    private var shareDialog: ShareDialog? = null
    private var progressDialog: ProgressDialog? = null
    private var renderer: GameVideoRenderer? = null
    /**
     * Decoded once when the activity is constructed, using the application context. saveImage lays
     * it over exported pictures only when the user is not subscribed.
     */
    private val watermark = BitmapFactory.decodeResource(BaseApplication.getContext().resources,R.drawable.watermark)
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only results
     * carrying this value.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1
    private var firstFocus = true
    /**
     * Holds the clicked share icon id while the permission prompt is open, so the dialog can
     * reopen for the same target once access is granted.
     */
    private var permissionShareId = 0
    private val PERMISSIONS_STORAGE = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        code = intent.getStringExtra("code")
        // Defaults to 0 when the extra is absent, so a missing type is treated as the regular
        // config format.
        type = intent.getIntExtra("type",0)
    }

    override fun onInitView() {
        setContentView(R.layout.share_activity_layout)
        when(type){
            // A null code throws here instead of loading an empty view. Type values other than 0
            // and 1 load nothing into the view.
            0 ->findViewById<GamePlayView>(R.id.gamePlayView).loadConfig(code ?: throw NullPointerException())
            1 ->findViewById<GamePlayView>(R.id.gamePlayView).loadFreeConfig(code ?: throw NullPointerException())
        }
        findViewById<GamePlayView>(R.id.gamePlayView).setShowWater(true)
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            closeActivity()
        }
        // Posted so it runs after layout. Before measuring, height is 0 and the panel would not be
        // pushed off screen. Together with alpha 0 below, this lets animateIn slide the panel up
        // from its own height while fading it in.
        findViewById<LinearLayout>(R.id.llShare).post {
            findViewById<LinearLayout>(R.id.llShare).translationY=findViewById<LinearLayout>(R.id.llShare).height.toFloat()
        }
        findViewById<LinearLayout>(R.id.llShare).alpha=0f
        findViewById<RelativeLayout>(R.id.rlTitle).alpha=0f
        shareDialog=ShareDialog(this)
        progressDialog=ProgressDialog(this)
        findViewById<AppCompatImageView>(R.id.iv_share_ins).setOnClickListener {
            showShare(it.id)
        }
        findViewById<AppCompatImageView>(R.id.iv_share_face).setOnClickListener {
            showShare(it.id)
        }
        findViewById<AppCompatImageView>(R.id.iv_share_local).setOnClickListener {
            showShare(it.id)
        }
        findViewById<AppCompatImageView>(R.id.iv_share_more).setOnClickListener {
            showShare(it.id)
        }
        findViewById<ImageTipView>(R.id.ivSee).setShowTip(false)
        findViewById<ImageTipView>(R.id.ivSee).setImageOnId(R.drawable.ic_eye_open)
        findViewById<ImageTipView>(R.id.ivSee).setImageOffId(R.drawable.ic_eye_close)
        // Selected means visible. Each click flips the flag and applies it to both the video
        // renderer and the on-screen background, which keeps the two exports matching the preview.
        findViewById<ImageTipView>(R.id.ivSee).isSelected = true
        findViewById<ImageTipView>(R.id.ivSee).setOnClickListener {
            findViewById<ImageTipView>(R.id.ivSee).isSelected=!findViewById<ImageTipView>(R.id.ivSee).isSelected
            renderer?.setVisible(findViewById<ImageTipView>(R.id.ivSee).isSelected)
            findViewById<GamePlayView>(R.id.gamePlayView).setShowBg(findViewById<ImageTipView>(R.id.ivSee).isSelected)

        }

        // The dialog's shareType is read at click time, so it reflects the icon id most recently
        // passed to showWithType.
        shareDialog?.setOnTJDialogListener(object :OnTJDialogListener{
            override fun onTJClick(view: View?): Int {
                when(view?.id){
                    R.id.ll_video->{
                        val shareType=shareDialog!!.shareType
                        renderVideo(shareType)
                    }
                    R.id.ll_pic->{
                        val shareType=shareDialog!!.shareType
                        saveImage(shareType)
                    }
                }
                return 0
            }

        })
        // The renderer uses the same type switch as the view. For any other type it stays null,
        // and renderVideo then does nothing.
        when(type){
            0 ->renderer=GameVideoRenderer.loadConfig(code)
            1 ->renderer=GameVideoRenderer.loadFreeConfig(code)
        }
        if (renderer!=null){
            // The encoder test runs on an IO thread and its result is delivered on the UI thread.
            // When the test returns false, the video option is hidden so only picture export
            // remains.
            RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Boolean>() {
                override fun onIOThreadBack(): Boolean {
                    return renderer!!.testEncoder()
                }

                override fun onUIThread(ready: Boolean) {
                    if (!ready){
                        shareDialog?.hideVideoButton()
                    }
                }

            })
        }
        val text = getString(R.string.share_activity_tip)
        var spannable = SpannableStringBuilder(text)
        val bindingColor = getColorById(R.color.app_color_right)
        // The rounded highlight starts at the first '#' and spans the 12 characters of "#Diamond
        // Art". For example, a '#' at index 10 highlights characters 10 to 21.
        val start=text.indexOf("#")
        spannable.setSpan(
            RoundedBackgroundSpan(bindingColor, Tools.dpToPx(3f)),
            start,
            "#Diamond Art".length+start,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tvTip).text = spannable
        findViewById<TextView>(R.id.tvTip).setOnClickListener{
            // Tapping the tip copies only the tag text to the clipboard, then confirms the copy
            // with a dialog.
            val clip = ClipData.newPlainText("text", "#Diamond Art")
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clip)
            CopyOkDialog(this).show()
        }
    }

    override fun onLoadData() {

    }

    override fun onStart() {
        super.onStart()
        // Uses the same two keys that onWindowFocusChanged later fades out, so the transition from
        // either entry screen can finish once this window is shown.
        TjTransferUtils.prepareHide(this,"IndexActivity_ShareActivity")
        TjTransferUtils.prepareHide(this,"GameActivity_ShareActivity")
    }

    private fun renderVideo(id: Int) {
        // The isLocal flag is fixed per render, so a local-save request always goes to the gallery
        // even if the dialog changes afterwards.
        if (renderer != null){
            renderer!!.render(
                    false, false,
                    ShareCallbackHandler(id == R.id.iv_share_local)
            )
            // Shown after render starts. ShareCallbackHandler later dismisses it on error or
            // switches it to the done animation on completion.
            progressDialog?.show()
        }
    }

    private fun saveImage(id: Int) {
        // The output is a fixed 1080 by 1080 square, and the config is scaled to fill it.
        val size = 1080f
        // RGB_565 has no alpha channel, so transparent areas of the drawing come out opaque.
        val bitmap = Bitmap.createBitmap(size.toInt(),size.toInt(), Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val config = renderer!!.getConfig()
        when(type){
            0->{
                // The scale is pixels per box. For example, a boxWidth of 40 gives 1080 / 40 = 27
                // pixels per box.
                GameView.drawConfigPreview(canvas, config, size/config.boxWidth)
            }
            else ->{
                // Free-mode configs are scaled by boxHeight instead of boxWidth.
                GameFreeView.drawConfigPreview(canvas, config, size/config.boxHeight)
            }
        }
        var bmp = bitmap
        // overlayBitmap may return a different bitmap. Later code writes and recycles whichever
        // one bmp points to.
        if (!GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()) {
            bmp = BitmapDrawUtil.overlayBitmap(bitmap, watermark)
        }
        if (id == R.id.iv_share_local) {
            // The file name comes only from code, so each picture maps to one fixed PNG path in
            // the app image folder.
            val currentPath = GameResourceUtil.getImageAppPath() + code + ".png"
            ImageUtil.saveBitmap(bmp, currentPath)
            // The local branch always shows the done animation after handing the file off. It does
            // not check whether shareLocalFile succeeded.
            shareLocalFile(currentPath)
            if (progressDialog!=null){
                progressDialog?.show()
                progressDialog?.showDoneAnimation()
            }

        } else  {
            val currentPath = GameResourceUtil.getImageAppPath() + code + ".png"
            ImageUtil.saveBitmap(bmp, currentPath)
            // Sharing is skipped silently when the save left no file at the path.
            if (FileUtil.exists(currentPath)) {
                ShareUtil.shareToTarget(id, context, currentPath,null)
            }
        }
        // Recycled once it has been written to disk and handed off.
        ImageUtil.recycled(bmp)
    }

    private fun shareLocalFile(path: String) {
        val file=File(path)
        try {
            // The path is passed both as the source and as the last argument. A
            // FileNotFoundException is only printed, and the caller still shows the done
            // animation.
            FileShareUtil.shareFile(context, path, file.name, DeviceUtil.getAppName(),path)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun animateIn() {
        // Undoes the offset and transparency set in onInitView. It is called once, from the first
        // window focus.
        findViewById<LinearLayout>(R.id.llShare)
            .animate()
            .translationY(0f)
            .alpha(1f)
        findViewById<RelativeLayout>(R.id.rlTitle)
            .animate()
            .alpha(1f)
    }

    private fun showShare(id: Int) {
        if (Tools.cantOnclik()) return
        // If the target app is not installed, nothing is shown here; what the user sees in that
        // case is left to ShareUtil.
        if (!ShareUtil.isShareAppInstalled(id, context)) return
        val title = when (id) {
            R.id.iv_share_face -> getString(R.string.share_dialog_title_share) + getString(R.string.toast_share_facebook)
            R.id.iv_share_ins -> getString(R.string.share_dialog_title_share) + getString(R.string.toast_share_instagram)
            R.id.iv_share_local -> getString(R.string.share_dialog_title_local)
            R.id.iv_share_more -> getString(R.string.share_dialog_title_share)
            else -> getString(R.string.share_dialog_title_share)
        }
        shareDialog?.setTitle(title)
        // Storage permission is checked before every dialog open. When it is missing, the id is
        // stored and the dialog opens only from the permission callback.
        val perm = ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (perm != PackageManager.PERMISSION_GRANTED) {
            permissionShareId = id
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
        } else {
            shareDialog?.showWithType(id)
        }
    }


    private fun insertVideoToGallery(localPath: String) {
        val file = File(localPath)
        val contentResolver = context.contentResolver
        val values = buildVideoValues(file, System.currentTimeMillis())

        // 插入视频
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        // Copies the file's bytes into the new MediaStore entry. If insert returns null, the copy
        // is skipped, but the scan broadcast below is still sent.
        uri?.let { contentResolver.openOutputStream(it) }?.use { out -> file.inputStream().use { it.copyTo(out) } }
        // 通知图库更新
        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        context.sendBroadcast(scannerIntent)
    }

    /**
     * The same timestamp is written to all three date columns. SIZE is the file length in bytes.
     */
    private fun buildVideoValues(videoFile: File, time: Long): ContentValues? {
        val videoValues = ContentValues()
        videoValues.put(MediaStore.Video.Media.TITLE, videoFile.name)
        videoValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
        videoValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        videoValues.put(MediaStore.Video.Media.DATE_TAKEN, time)
        videoValues.put(MediaStore.Video.Media.DATE_MODIFIED, time)
        videoValues.put(MediaStore.Video.Media.DATE_ADDED, time)
        videoValues.put(MediaStore.Video.Media.SIZE, videoFile.length())
        return videoValues
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_EXTERNAL_STORAGE -> {
                // Only the first permission's result is checked, which matches the single-entry
                // array passed to requestPermissions.
                if (permissions.isNotEmpty() && Manifest.permission.WRITE_EXTERNAL_STORAGE == permissions[0] && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareDialog?.showWithType(permissionShareId)
                } else {
                    val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    // A denial with no rationale to show leads to a Snackbar whose action opens
                    // this app's system settings page, built from a package URI.
                    if (!showRationale) {
                        Snackbar.make(findViewById<ConstraintLayout>(R.id.clIndex), getString(R.string.shape_permissions_tip), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.shape_setting)) {
                                    val intent = Intent()
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri = Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                }.show()
                    } else {
                        // Otherwise the Snackbar's action has an empty body, so tapping it only
                        // dismisses the message.
                        Snackbar.make(findViewById<ConstraintLayout>(R.id.clIndex), getString(R.string.share_permissions_tip_2), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.share_setting_2)) {
                                }.show()
                    }

                }

            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // firstFocus makes the entrance animation and the transfer fade-out run only on the first
        // focus gain, not on every return to the window.
        if (hasFocus && firstFocus){
            firstFocus=false
            animateIn()
            TjTransferUtils.fadeOut(activity,"IndexActivity_ShareActivity",{})
            TjTransferUtils.fadeOut(activity,"GameActivity_ShareActivity",{})
        }
    }

    override fun onBackPressed() {
        closeActivity()
    }

    private fun closeActivity(){
        // Both back and the back icon go through here, so the view animation stops and the
        // renderer is released before the activity finishes.
        findViewById<GamePlayView>(R.id.gamePlayView)?.stopAnimation()
        if (renderer!=null){
            renderer?.release()
        }
        finish()
        overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
    }

    /**
     * Holds isLocal at the moment rendering starts. It reads shareDialog and progressDialog from
     * the enclosing activity.
     */
    private inner class ShareCallbackHandler(private val isLocal : Boolean) : BaseVideoRenderer.RenderListener {
        override fun onError() {
            // Posted through handler, so the dismiss runs on the thread that handler belongs to,
            // not on the caller of onError.
            handler.post {
                progressDialog?.dismiss()
            }
        }

        /**
         * Individual frames are ignored. Only progress, completion and error drive the UI.
         */
        override fun onFrame(frame : Bitmap) {
        }

        override fun onComplete(path : String) {
            if (isLocal){
                // A random UUID gives each saved video a distinct name, so repeated exports never
                // target the same copy. The renderer's own output is deleted after copying.
                val videoAppPath = GameResourceUtil.getVideoAppPath() + UUID.randomUUID()
                        .toString() + ".mp4"
                FileUtil.copyFile(path, videoAppPath)
                insertVideoToGallery(videoAppPath)
                FileUtil.delFileIfExists(path)
            }else{
                // Non-local shares send the renderer's output path directly, using the target id
                // the dialog holds at completion time.
                ShareUtil.shareToTarget(shareDialog!!.shareType, context, path,null)
            }
            handler.post {
                if (isLocal){
                    progressDialog?.showDoneAnimation()
                }else{
                    if (progressDialog!=null){
                        progressDialog?.showDoneAnimation()
                    }
                }
            }
        }

        /**
         * Forwards progress straight to the dialog, without posting through handler as the other
         * callbacks do.
         */
        override fun onProgress(progress : Float) {
            progressDialog?.setProgress(progress)
        }
    }

    companion object
}
