/*
 * A RelativeLayout that adds only one step: it tags itself with its simple class name, which makes
 * it reachable through findViewWithTag.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 首页免费界面
 * @Name:            IndexFreeViewGroup
 */
class IndexFreeViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        tag = IndexFreeViewGroup::class.java.simpleName
    }
    companion object {

    }
}
