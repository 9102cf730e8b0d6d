/*
 * Opens the rate layout with BaseDialog's defaults and adds no behaviour.
 */
package com.ixtafen.color.diamond.superui.dialog

import android.content.Context
import com.ixtafen.color.diamond.superui.R

open class RateDialog(context: Context) : BaseDialog(context, R.layout.dialog_rate_layout) {

}
