/*
 * Shows a preview of a game together with back and continue controls. Its views fade and scale in
 * on the first window focus, and they fade and scale out before the screen closes. The game code,
 * resource path and image code come in as intent extras and are kept for onInitView and
 * continueGame; code is asserted non-null when the preview loads. Both the back control and the
 * continue button go through animateOut, which runs the chosen action only after the preview's
 * animation ends.
 */
package com.ixtafen.color.diamond.superui.activity

import android.os.Bundle
import android.view.animation.OvershootInterpolator
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity
import kotlinx.android.synthetic.main.index_continue_activity_layout.*

class IndexContinueActivity : AppActivity() {

    companion object

    private var code: String? = null
    private var resPath: String? = null
    private var imageCode: String? = null
    // This flag makes the entry animation run only on the first focus gain, not every time the
    // window regains focus.
    private var pendingAnimateIn = true

    override fun onInitValues(bundle: Bundle?) {
        super.onInitValues(bundle)
        code = intent.getStringExtra("code")
        resPath = intent.getStringExtra("resPath")
        imageCode = intent.getStringExtra("imageCode")
    }

    override fun onInitView() {
        setContentView(R.layout.index_continue_activity_layout)
        gamePlayView.loadConfig(code!!)

        ivBack.setOnClickListener { exit() }
        
        btContinue.setOnClickListener { animateOut(::continueGame) }

        // These starting values match the targets of animateOut, so animateIn moves each view from
        // half scale or transparent up to full.
        gamePlayView.scaleX = 0.5f
        gamePlayView.scaleY = 0.5f
        gamePlayView.alpha = 0f
        llTools.alpha = 0f
        rlTitle.alpha = 0f
        btContinue.alpha = 0f
        btContinue.scaleX = 0.5f
        btContinue.scaleY = 0.5f
    }

    override fun onLoadData() {}

    private fun animateIn() {
        // A view reuses its property animator, so setListener(null) clears an end listener that an
        // earlier animateOut may have left on it.
        gamePlayView.animate().scaleX(1f).scaleY(1f).alpha(1f).setListener(null)
        llTools.animate().alpha(1f)
        rlTitle.animate().alpha(1f)
        btContinue.animate()
            .alpha(1f).scaleX(1f).scaleY(1f)
            .interpolator = OvershootInterpolator()
    }

    private fun animateOut(action: () -> Unit) {
        // Only the preview's animator carries the end listener, so the action fires once, when
        // that animation finishes.
        gamePlayView.animate()
            .scaleX(0.5f).scaleY(0.5f).alpha(0f).setListener(AnimateOutEndListener(action))
        llTools.animate().alpha(0f)
        rlTitle.animate().alpha(0f)
        btContinue.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
    }

    private fun continueGame() {
        // All three extras are asserted non-null here, so a missing one throws before the launch.
        GameActivity.launch(this, 10001, code!!, resPath!!, imageCode!!, "update")
        finish()
        // Called right after finish, this replaces the default close transition with these two
        // animations.
        overridePendingTransition(
            R.anim.app_no_activity_transfer_anim_in,
            R.anim.app_no_activity_transfer_anim_out
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && pendingAnimateIn) {
            pendingAnimateIn = false
            animateIn()
        }
    }

    // Back goes through the same fade-out as the back icon instead of closing at once.
    override fun onBackPressed() {
        exit()
    }

    private fun exit() {
        // Stops the preview's own animation before the fade-out begins.
        gamePlayView?.stopAnimation()
        animateOut {
            finish()
            overridePendingTransition(
                R.anim.app_no_activity_transfer_anim_in,
                R.anim.app_no_activity_transfer_anim_out
            )
        }
    }

}
