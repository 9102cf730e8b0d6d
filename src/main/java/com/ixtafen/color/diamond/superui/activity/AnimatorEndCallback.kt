/*
 * Wraps a no-argument lambda as an animator listener that runs it when the animation ends.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener

class AnimatorEndCallback(private val onEnd : ()-> Unit) : TJAnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        onEnd.invoke()
    }
}
