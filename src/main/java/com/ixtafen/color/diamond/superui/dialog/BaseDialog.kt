/*
 * Binds a dialog to a given layout with TJDialog, giving subclasses no click ids and an empty view
 * setup by default.
 */
package com.ixtafen.color.diamond.superui.dialog

import android.content.Context
import android.view.View
import com.tjbaobao.framework.dialog.TJDialog

open class BaseDialog(context: Context, layoutId: Int) : TJDialog(context, layoutId) {
    override fun onInitClick(): IntArray? {
        return null
    }

    override fun onInitView(view: View) {
    }
}
