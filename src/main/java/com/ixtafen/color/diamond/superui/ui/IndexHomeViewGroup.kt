/*
 * A RelativeLayout that only sets its tag to its simple class name, so it can be looked up with
 * findViewWithTag.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * @Name:            IndexHomeViewGroup
 */
class IndexHomeViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        tag = IndexHomeViewGroup::class.java.simpleName
    }

    companion object {

    }
}
