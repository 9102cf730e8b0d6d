/*
 * Opens the yes/no layout with no click ids and no view setup. The class is open so subclasses can
 * override both.
 */
package com.ixtafen.color.diamond.superui.dialog

import android.content.Context
import android.view.View
import com.ixtafen.color.diamond.superui.R
import com.tjbaobao.framework.dialog.TJDialog

open class YesNoDialog(context: Context) : TJDialog(context, R.layout.dialog_yes_no_layout) {

    override fun onInitClick(): IntArray? {
        return null
    }

    override fun onInitView(view: View?) {
    }
}
