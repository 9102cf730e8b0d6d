/*
 * Offers video and picture share buttons and records the share type the dialog was opened with.
 */
package com.ixtafen.color.diamond.superui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.ixtafen.color.diamond.superui.R

class ShareDialog(context: Context) : BaseDialog(context, R.layout.dialog_share_layout) {
    var shareType: Int = 0
        private set

    override fun onInitClick(): IntArray {
        return intArrayOf(R.id.ll_video, R.id.ll_pic)
    }

    /**
     * The type is stored after showing. This is the only place that sets shareType.
     */
    fun showWithType(type:Int){
        super.show()
        shareType = type
    }

    fun hideVideoButton() {
        findViewById<LinearLayout>(R.id.ll_video).visibility = View.GONE
    }

    override fun onInitView(view: View) {
    }
}
