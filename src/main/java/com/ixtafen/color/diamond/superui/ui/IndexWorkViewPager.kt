/*
 * Sets up a ViewPager that tags itself "IndexWorkViewPager" in its two-argument constructor, and
 * the one-argument constructor chains to it with null attributes.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

class IndexWorkViewPager:ViewPager {

    constructor(context: Context):this(context,null)

    constructor(context: Context, attrs: AttributeSet?):super(context,attrs){
        tag = "IndexWorkViewPager"
    }

    companion object

}
