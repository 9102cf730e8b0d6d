/*
 * A BaseRecyclerView typed to BaseViewHolder and IndexHomeInfo items that adds one step: it sets
 * its tag to its simple class name, so findViewWithTag can locate it.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet

import com.ixtafen.color.diamond.superui.model.list.IndexHomeInfo
import com.tjbaobao.framework.ui.BaseRecyclerView

/**
 * 首页列表
 * @Name:            IndexHomeRecycleView
 */
class IndexHomeRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseRecyclerView<BaseRecyclerView.BaseViewHolder, IndexHomeInfo>(context, attrs, defStyleAttr) {
    init {
        tag = IndexHomeRecycleView::class.java.simpleName
    }
    companion object {

    }
}
