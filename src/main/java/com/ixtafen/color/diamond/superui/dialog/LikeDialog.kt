/*
 * Works like CopyOkDialog but extends TJDialog directly. It loads anim/like_long.json
 * synchronously, plays it at 60% scale, and dismisses the dialog when playback ends.
 */
package com.ixtafen.color.diamond.superui.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener
import com.tjbaobao.framework.dialog.TJDialog
import kotlinx.android.synthetic.main.dialog_like_layout.*

class LikeDialog(context: Context) : TJDialog(context, R.layout.dialog_like_layout) {

    // The view parameter is nullable and unused. The animation view comes from the synthetic
    // lottieView of dialog_like_layout.
    override fun onInitView(view: View?){
        val composition= LottieComposition.Factory.fromFileSync(context,"anim/like_long.json")

        if(composition!=null){
            lottieView.setComposition(composition)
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

    // Returns an empty array rather than null, so no click ids are listed.
    override fun onInitClick(): IntArray {
        return intArrayOf()
    }
}
