/*
 * Shows an about screen whose content panel clIndex starts one screen width to the right and whose
 * title starts transparent. The first time the window gains focus, the panel slides in and the
 * title fades in. The back button and the system back key both call animateOut, which reverses
 * both animations and finishes the activity only after the panel's slide ends, then applies the
 * app's own transition animations. Tapping the contact text joins app name, version, manufacturer
 * and SDK version into one string and passes it, with the feedback_email string, to
 * Tools.feedback.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.widget.TextView
import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FontManager
import com.tjbaobao.framework.utils.Tools

class AboutActivity : AppActivity() {
    override fun onInitView() {
        setContentView(com.ixtafen.color.diamond.superui.R.layout.about_activity_layout)
        FontManager.changeFont(findViewById<TextView>(com.ixtafen.color.diamond.superui.R.id.tvTitle), GameResourceUtil.boldTypeface)
        val clIndex = findViewById<ConstraintLayout>(com.ixtafen.color.diamond.superui.R.id.clIndex)
        // Offset by the full screen width so the panel stays off-screen until onWindowFocusChanged
        // animates translationX back to 0.
        clIndex.translationX = DeviceUtil.getScreenWidth().toFloat()
        findViewById<AppCompatImageView>(com.ixtafen.color.diamond.superui.R.id.ivBack).setOnClickListener {
            // Finishing inside the callback keeps the activity alive until the slide-out
            // completes; calling finish directly would skip the exit animation.
            animateOut {
                finish()
                overridePendingTransition(com.ixtafen.color.diamond.superui.R.anim.app_no_activity_transfer_anim_in, com.ixtafen.color.diamond.superui.R.anim.app_no_activity_transfer_anim_out)
            }
        }
        // When no "title" extra is passed, the layout's own title text stays.
        intent.getStringExtra("title")?.let {
            findViewById<TextView>(com.ixtafen.color.diamond.superui.R.id.tvTitle).text = it
        }
        // Starts hidden so the entry animation can fade the title from 0 to 1.
        findViewById<TextView>(com.ixtafen.color.diamond.superui.R.id.tvTitle).alpha = 0.0f
        findViewById<TextView>(com.ixtafen.color.diamond.superui.R.id.tvContact).setOnClickListener {
            val text = "(App name:${context.resources.getString(com.ixtafen.color.diamond.superui.R.string.app_name)} ${DeviceUtil.getAppVersion()}),Hardware: ${DeviceUtil.getManufacturer()},System version:${DeviceUtil.getSDKVersion()}"
            Tools.feedback(context, getStringById(com.ixtafen.color.diamond.superui.R.string.feedback_email), text)
        }
    }

    override fun onBackPressed() {
        animateOut {
            finish()
            overridePendingTransition(com.ixtafen.color.diamond.superui.R.anim.app_no_activity_transfer_anim_in, com.ixtafen.color.diamond.superui.R.anim.app_no_activity_transfer_anim_out)
        }
    }

    override fun onLoadData() { }

    // The entry animation runs only on the first window focus
    private var entryPending = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && entryPending) {
            entryPending = false
            findViewById<ConstraintLayout>(com.ixtafen.color.diamond.superui.R.id.clIndex).animate()
                    .translationX(0f)
            findViewById<TextView>(com.ixtafen.color.diamond.superui.R.id.tvTitle).animate()
                    .alpha(1f)
        }
    }

    /**
     * The listener is set only on the panel's animator, so action runs when the slide ends; the
     * title fade runs alongside it and is not waited on.
     */
    private fun animateOut(action: () -> Unit) {
        findViewById<TextView>(com.ixtafen.color.diamond.superui.R.id.tvTitle).animate()
                .alpha(0f)
        findViewById<ConstraintLayout>(com.ixtafen.color.diamond.superui.R.id.clIndex).animate()
                .translationX(DeviceUtil.getScreenWidth().toFloat())
                .setListener(object : TJAnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        action()
                    }
                })
    }
}
