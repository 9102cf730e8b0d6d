/*
 * Declares a BaseRecyclerView that takes BaseViewHolder holders and MoreTypeBaseInfo items. All
 * three constructors chain down to the three-argument super constructor without adding behaviour.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet
import com.ixtafen.color.diamond.superui.model.list.MoreTypeBaseInfo
import com.tjbaobao.framework.ui.BaseRecyclerView

class MoreTypeRecycleView:BaseRecyclerView<BaseRecyclerView.BaseViewHolder,MoreTypeBaseInfo>{

    constructor(context: Context):this(context,null)

    constructor(context: Context, attrs: AttributeSet?):this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?,defStyle:Int):super(context,attrs,defStyle){

    }

}
