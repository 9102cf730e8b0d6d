/*
 * Sets up a RelativeLayout whose constructors chain down to the three-argument one, which tags the
 * view "IndexWorkViewGroup" so a parent can find it with findViewWithTag.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class IndexWorkViewGroup: RelativeLayout {

    constructor(context: Context):this(context,null)

    constructor(context: Context, attrs: AttributeSet?):this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?,defStyle:Int):super(context,attrs,defStyle){
        tag = "IndexWorkViewGroup"
    }

    companion object

}
