/*
 * Routes a tap in the free grid by item type. TYPE_ADD marks the "+" tile, which loadFreeCards
 * always puts first, and goes to GameFreeLaunchAction. Any other item is a saved drawing and goes
 * to ContinueFreeLaunchAction with that item. Each tap builds a new action.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.adapter.FreeListAdapter
import com.ixtafen.color.diamond.superui.model.list.IndexFreeInfo
import com.tjbaobao.framework.base.BaseRecyclerAdapter

/**
 * The free list's taps: the "+" tile starts a new drawing, a drawing opens its preview.
 */
class FreeCardHandler(val activity: IndexActivity) : BaseRecyclerAdapter.OnItemClickListener<FreeListAdapter.FreeHolder, IndexFreeInfo> {
    override fun onItemClick(holder: FreeListAdapter.FreeHolder, info: IndexFreeInfo, position: Int) {
        if (info.type == IndexFreeInfo.TYPE_ADD) {
            GameFreeLaunchAction(this).invoke()
        } else {
            ContinueFreeLaunchAction(this, info).invoke()
        }
    }
}
