/*
 * A shared callback that does nothing: invoking it just returns Unit.
 */
package com.ixtafen.color.diamond.superui.activity

object EmptyActionA:()->Unit {
    override fun invoke() {
    }
}
