/*
 * Shows a screen for one locked image, chosen by the "code" extra, where the user can unlock it
 * with a rewarded video or go to the subscription screen. The entry animation runs on the first
 * window focus; when it ends, the transfer overlay prepared under the
 * "IndexActivity_IndexContinueActivity" tag fades out. A timer checks every three seconds whether
 * a video is ready and restyles the movie button to match. A finished video marks the image and
 * sends the image to its place in the game through a transfer animation. A subscription result is
 * passed back to this screen's caller.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.listener.OnTjTransferAnimationListener
import com.ixtafen.color.diamond.superui.model.enums.IndexMenuEnum
import com.ixtafen.color.diamond.superui.utils.AdManager
import com.ixtafen.color.diamond.superui.utils.TjTransferUtils
import com.tjbaobao.framework.utils.BaseTimerTask
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.ImageDownloader
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import kotlinx.android.synthetic.main.index_sub_activity_layout.*

class IndexSubActivity : AppActivity() {

    companion object {

        /**
         * Matched in onActivityResult to tell the subscribe result apart from other results.
         */
        private const val REQUEST_CODE_GO_TO_SUBSCRIBE = 2001
    }

    private val imageDownloader = ImageDownloader.getInstance()
    // Started in onInitView and stopped in onDestroy, so it only runs while the activity exists.
    private val movieTipTimer = MovieTipTimer()

    private lateinit var imageCode: String
    // A value of 1 hides the subscribe-only button; any other value hides llBt instead.
    private var lockType: Int = 1

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        imageCode = intent.getStringExtra("code")
        lockType = intent.getIntExtra("lockType", 1)
        // Sets a square default image size, with both sides equal to the screen width.
        imageDownloader.setDefaultImgSize(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth())
        sdkEnabled = false
        adsEnabled = false
    }

    override fun onInitView() {
        setContentView(R.layout.index_sub_activity_layout)
        // Uses the same tag that onWindowFocusChanged later passes to fadeOut, so the overlay
        // prepared here is the one removed after the entry animation.
        TjTransferUtils.prepareHide(this, "IndexActivity_IndexContinueActivity")
        ivBack.setOnClickListener {
            exitWithAnimation()
        }
        // These start values are what showButtons animates from, up to full alpha and scale 1 with
        // an overshoot.
        rlTitle.alpha = 0f
        llMovie.scaleX = 0.8f
        llMovie.scaleY = 0.8f
        llSub.scaleX = 0.8f
        llSub.scaleY = 0.8f
        llMovie.setOnClickListener(MovieClickListener())
        llSubOnly.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns early whenever Tools.cantOnclik() reports true; both subscribe buttons
                // use the same guard.
                if (Tools.cantOnclik()) {
                    return
                }
                startSubscribeActivity()
            }
        })
        llSub.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Tools.cantOnclik()) {
                    return
                }
                startSubscribeActivity()
            }
        })
        // 视频提醒
        movieTipTimer.startTimer(0, 3000)
        // 锁类型
        if (lockType == 1) {
            llSubOnly.visibility = View.GONE
        } else {
            llBt.visibility = View.INVISIBLE
        }
    }

    private fun startSubscribeActivity() {
        // Passes the localized subscribe menu title as the "title" extra.
        startActivityForResult(
            SubscribeActivity::class.java,
            REQUEST_CODE_GO_TO_SUBSCRIBE,
            arrayOf("title"),
            getString(IndexMenuEnum.IT_Subscribe.titleId)
        )
    }

    private inner class MovieClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            if (Tools.cantOnclik()) {
                return
            }
            // When no video is ready, the click does nothing; at that point the timer has already
            // switched the button to the wait tip.
            if (AdManager.isVideoReady()) {
                AdManager.showRewardedVideo {
                    // Marks the image as state 1 before navigating, so the stored state is already
                    // updated when the home screen opens the game.
                    ImageDao.updateState(imageCode, 1)
                    // Navigation and the transfer animation touch views, so they are posted to the
                    // UI thread from the reward callback.
                    RxJavaUtil.runOnUI(object : RxJavaUtil.UITask<Any?> {
                        override fun onUIThread() {
                            IndexActivity.navigate(imageCode, null)
                            openGame()
                        }
                    })
                }
            }
        }

    }

    // Ties the button animations to the transfer: the buttons come back when the transfer shows
    // and are hidden when it hides. The start and finish hooks do nothing.
    private inner class TransferListener : OnTjTransferAnimationListener {
        override fun onShow() {
            showButtons {

            }
        }

        override fun onHide() {
            hideButtons {

            }
        }

        override fun onStartActivity(fromTag: String?) {

        }

        override fun onFinishActivity(fromTag: String?) {

        }

    }

    private fun openGame() {
        val imageObj = ImageDao.findByCode(imageCode)
        val imageW = DeviceUtil.getScreenWidth().toFloat()
        val imageH = DeviceUtil.getScreenHeight().toFloat()
        // The scale fits the image's longer side to the screen width. For example, with a 1080 px
        // wide screen and a 540×540 ivImage, sx = 2 and endX = (1080 − 540) / 2 = 270. endY
        // centres the view in the screen height minus the game's bottom bar.
        val sx = imageW / Math.max(ivImage.width, ivImage.height)
        val sy = sx
        val endX = (imageW - ivImage.width) / 2.0f
        val endY = (imageH - GameActivity.bottomBarHeight() - ivImage.height) / 2.0f
        val info = TjTransferUtils.TransferHelper.TransferInfo
            .create(imageObj.imagePath!!, ivImage, 1.0f, 1.0f)
            .withEndX(endX)
            .withEndY(endY)
            .withEndScaleX(sx)
            .withEndScaleY(sy)
        // The home opens the game (IndexActivity.navigate), so that the game's result goes back there.
        TjTransferUtils.show(activity, "IndexContinueActivity_GameActivity", info, TransferListener()) {
            // Runs after the transfer completes and closes this screen with the app's transition
            // animations.
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    override fun onLoadData() {
        // The image loads only when a record exists for the code.
        val imageObj = ImageDao.findByCode(imageCode)
        if(imageObj != null) {
            imageDownloader.load(imageObj.imagePath, ivImage)
        }
    }

    private fun showButtons(callback: () -> Unit) {
        llMovie.animate().alpha(1f).scaleX(1f).scaleY(1f).interpolator = OvershootInterpolator()
        llSub.animate().alpha(1f).scaleX(1f).scaleY(1f).interpolator = OvershootInterpolator()
        // Only the title fade gets a listener, so the callback fires when the title's animation
        // ends, not the buttons'.
        rlTitle.animate().alpha(1f).setListener(FadeInListener(callback))
    }

    private fun hideButtons(callback: () -> Unit) {
        llMovie.animate().alpha(0f).scaleX(0f).scaleY(0f).interpolator = OvershootInterpolator()
        llSub.animate().alpha(0f).scaleX(0f).scaleY(0f).interpolator = OvershootInterpolator()
        rlTitle.animate().alpha(0f).setListener(FadeOutListener(callback))
    }

    // Makes the entry animation and overlay fade-out happen only on the first focus. Regaining
    // focus later, for example after returning from a video or from the subscribe screen, does not
    // replay them.
    private var firstFocus = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (firstFocus) {
                firstFocus = false
                showButtons {
                    TjTransferUtils.fadeOut(activity, "IndexActivity_IndexContinueActivity") {

                    }
                }
            }
        }
    }

    // Runs the given callback once the animation ends; FadeOutListener does the same.
    private class FadeInListener(private val callback: () -> Unit)
        : TJAnimatorListener {

        override fun onAnimationEnd(animation: Animator) {
            callback.invoke()
        }
    }

    private class FadeOutListener(private val callback: () -> Unit)
        : TJAnimatorListener {

        override fun onAnimationEnd(animation: Animator) {
            callback.invoke()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer posts updates for this activity's views after it is
        // destroyed.
        movieTipTimer.stopTimer()
    }

    override fun onBackPressed() {
        exitWithAnimation()
    }

    private fun exitWithAnimation() {
        // The activity finishes only after the hide animation ends, and pending downloads are
        // stopped first.
        hideButtons {
            imageDownloader.stop()
            finish()
            overridePendingTransition(R.anim.app_no_activity_transfer_anim_in, R.anim.app_no_activity_transfer_anim_out)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GO_TO_SUBSCRIBE) {
            // Closes this screen with whatever result code the subscribe screen returned, passing
            // it on to this screen's caller.
            finish(resultCode)
        }
    }

    private inner class MovieTipTimer : BaseTimerTask() {

        /**
         * Runs off the UI thread, so each branch posts its view changes through
         * RxJavaUtil.runOnUI.
         */
        override fun run() {
            if (AdManager.isVideoReady()) {
                RxJavaUtil.runOnUI(object : RxJavaUtil.UITask<Any?> {
                    override fun onUIThread() {
                        llMovie.setBackgroundResource(R.drawable.app_bt_left_select)
                        tvMovie.setText(R.string.index_bt_movie)
                    }
                })
            } else {
                RxJavaUtil.runOnUI(object : RxJavaUtil.UITask<Any?> {
                    override fun onUIThread() {
                        llMovie.setBackgroundResource(R.drawable.app_bt_close_select)
                        tvMovie.setText(R.string.video_wait_tip)
                    }
                })
            }
        }

    }

}
