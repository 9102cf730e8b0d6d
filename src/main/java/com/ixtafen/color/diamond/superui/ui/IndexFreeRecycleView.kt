package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet

import com.ixtafen.color.diamond.superui.adapter.FreeListAdapter
import com.ixtafen.color.diamond.superui.model.list.IndexFreeInfo
import com.tjbaobao.framework.ui.BaseRecyclerView

/**
 * 免费组件列表
 * @Name:            IndexFreeRecycleView
 */
class IndexFreeRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseRecyclerView<FreeListAdapter.FreeHolder, IndexFreeInfo>(context, attrs, defStyleAttr) {

}
