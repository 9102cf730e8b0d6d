/*
 * Plays the bundled anim/done_video.json Lottie animation at 60% scale when the view is set up,
 * and dismisses the dialog once playback ends.
 */
package com.ixtafen.color.diamond.superui.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import kotlinx.android.synthetic.main.dialog_copy_ok_layout.*

class CopyOkDialog(context: Context) : BaseDialog(context, R.layout.dialog_copy_ok_layout) {
    override fun onInitView(view: View) {
        // The composition is read synchronously on the calling thread. When it comes back null,
        // nothing plays and this code never closes the dialog.
        val composition= LottieComposition.Factory.fromFileSync(context,"anim/done_video.json")

        if(composition!=null){
            lottieView.setComposition(composition)
            // Only the end event is handled, so the dialog closes after a single play.
            lottieView.addAnimatorListener(object : TJAnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    dismiss()
                }
            })
            lottieView.scaleX=0.6f
            lottieView.scaleY=0.6f
            lottieView.playAnimation()
        }
    }
}
