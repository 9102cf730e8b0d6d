/*
 * Plays anim/finish_video.json when the view is set up and dismisses the dialog at its end. The
 * composition is loaded on an IO thread, and playback starts on the UI thread. The listener is
 * attached before loading begins, so it is in place for the first play.
 */
package com.ixtafen.color.diamond.superui.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.tjbaobao.framework.utils.RxJavaUtil

class GameWinDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_win_layout) {
    override fun onInitView(view: View) {
        super.onInitView(view)
        // The !! throws if the layout has no view with id lottieView.
        val lottieView = view.findViewById<LottieAnimationView>(R.id.lottieView)!!
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Only the end of playback matters here. Repeat, cancel and start do nothing.
            override fun onAnimationEnd(animation: Animator) {
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        // Load the composition off the UI thread, then play it on the UI thread
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<LottieComposition>() {
            override fun onIOThreadBack(): LottieComposition? {
                return LottieComposition.Factory.fromFileSync(context,"anim/finish_video.json")
            }

            // The composition is set and played here because these calls touch the view, which
            // must happen on the UI thread.
            override fun onUIThread(lottieComposition: LottieComposition) {
                lottieView.setComposition(lottieComposition)
                lottieView.playAnimation()
            }
        })
    }
}
