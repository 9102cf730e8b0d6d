/*
 * A RelativeLayout whose only added behaviour is setting its tag to its simple class name, so
 * findViewWithTag can locate it.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 首页内容ViewGroup
 * @Name:            IndexContentViewGroup
 */
class IndexContentViewGroup(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    init {
        tag = IndexContentViewGroup::class.java.simpleName

    }
    companion object {

    }
}
