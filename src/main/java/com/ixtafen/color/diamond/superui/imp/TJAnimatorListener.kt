/*
 * Gives every Animator.AnimatorListener callback an empty default body, so an implementer
 * overrides only the events it needs.
 */
package com.ixtafen.color.diamond.superui.imp

import android.animation.Animator

interface TJAnimatorListener : Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
