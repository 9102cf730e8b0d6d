/*
 * Holds a file-private callback that does nothing when it is invoked.
 */
package com.ixtafen.color.diamond.superui.activity

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
