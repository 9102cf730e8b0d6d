/*
 * A shared callback that does nothing: invoking it just returns Unit.
 */
package com.ixtafen.color.diamond.superui.activity

object EmptyActionB:()->Unit {
    override fun invoke() {
    }
}
