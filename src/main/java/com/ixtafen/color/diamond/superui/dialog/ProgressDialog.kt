/*
 * Shows a 0–100 progress bar with a percentage label that the user cannot close. It then swaps
 * both for a done animation, which dismisses the dialog when it ends. Callers show the dialog,
 * pass fractions to setProgress from any thread, and call showDoneAnimation when the work is
 * complete.
 */
package com.ixtafen.color.diamond.superui.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.tjbaobao.framework.utils.RxJavaUtil
import kotlinx.android.synthetic.main.dialog_share_progress_layout.*
import java.util.Locale

class ProgressDialog(context: Context) : BaseDialog(context, R.layout.dialog_share_progress_layout) {
    override fun onInitView(view: View) {
        progressBar.max = 100
        progressBar.secondaryProgress = 0
        progressBar.isIndeterminate = false

        // Cancelling and closing on outside touches are turned off, so the dialog stays up until
        // the done animation ends.
        setCanceledOnTouchOutside(false)
        setCanOutsideClose(false)
        setCancelable(false)

        setBtClickClose(false)
    }

    /**
     * Visibility is reset on every show, so a reused dialog starts with the bar visible and the
     * animation hidden.
     */
    override fun show() {
        super.show()
        progressBar.visibility = View.VISIBLE
        tvProgress.visibility = View.VISIBLE
        lottieView.visibility = View.INVISIBLE
    }

    /**
     * Expects a fraction from 0 to 1. For example, 0.456 gives progress 45 and the text "45%",
     * because toInt truncates. The value is not clamped here.
     */
    fun setProgress(progress: Float) {
        RxJavaUtil.runOnUI {
            progressBar.progress = (progress * 100).toInt()
            tvProgress.text = String.format(Locale.getDefault(), "%d%%", (progress * 100).toInt())
        }
    }

    /**
     * Each call adds another listener. The composition is loaded synchronously, so this must run
     * on the UI thread, since it touches views.
     */
    fun showDoneAnimation() {
        progressBar.visibility = View.INVISIBLE
        tvProgress.visibility = View.INVISIBLE
        lottieView.visibility = View.VISIBLE
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                lottieView.cancelAnimation()
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        val composition= LottieComposition.Factory.fromFileSync(context,"anim/done_video.json")

        if(composition!=null){
            lottieView.setComposition(composition)
            lottieView.playAnimation()
        }
    }
}
