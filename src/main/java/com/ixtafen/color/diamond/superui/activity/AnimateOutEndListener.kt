/*
 * Adapts a plain callback into an animator listener that runs the callback when the animation
 * ends.
 */
package com.ixtafen.color.diamond.superui.activity

import android.animation.Animator
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener

class AnimateOutEndListener(private val action: () -> Unit) : TJAnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        action()
    }
}
