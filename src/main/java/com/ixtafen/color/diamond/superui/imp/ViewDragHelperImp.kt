/*
 * Two calls, open and close, by which a drag container moves its panel.
 */
package com.ixtafen.color.diamond.superui.imp

/**
 * A panel that its drag container opens and closes.
 */
interface ViewDragHelperImp {
    fun open()
    fun close()
}
