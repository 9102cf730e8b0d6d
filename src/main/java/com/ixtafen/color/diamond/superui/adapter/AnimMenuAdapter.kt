/*
 * Turns a list of AnimMenuInfo into menu rows of three shapes chosen by each item's type: icon
 * only, icon with title, or title only. getItemViewType reads the type from the item,
 * onCreateViewHolder inflates the matching layout and passes it to onGetHolder to pick the holder
 * class, and bindItem later casts the holder back to that class to fill in the icon and title. The
 * type-to-layout table, the type-to-holder table and the casts in bindItem must stay in step.
 */
package com.ixtafen.color.diamond.superui.adapter

import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.AnimMenuInfo
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import com.tjbaobao.framework.utils.FontManager

class AnimMenuAdapter(animMenuInfoList:List<AnimMenuInfo>) : BaseRecyclerAdapter(animMenuInfoList){

    override fun onBindViewHolder(holder: BaseViewHolder, item: Any, position: Int) {
        bindItem(holder, item as AnimMenuInfo, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Type 0 uses the icon layout and type 1 the icon-and-title layout. Type 2 and any other
        // value use the title-only layout.
        val itemView = when(viewType) {
            0 -> LayoutInflater.from(parent.context).inflate(R.layout.index_menu_item_ib_layout, parent, false)
            1 -> LayoutInflater.from(parent.context).inflate(R.layout.index_menu_item_it_layout, parent, false)
            2 -> LayoutInflater.from(parent.context).inflate(R.layout.index_menu_item_t_layout, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.index_menu_item_t_layout, parent, false)
        }
        return onGetHolder(itemView, viewType)
    }

    override fun onGetHolder(view: View, viewType: Int): BaseViewHolder {
        return when(viewType) {
            0 -> IconHolder(view)
            1 -> IconTitleHolder(view)
            2 -> TitleHolder(view)
            else -> IconHolder(view)
        }

    }

    /**
     * The type comes straight from the item at that position. For example, an item with type 1
     * gets the icon-and-title layout and an IconTitleHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val info = infoList[position] as AnimMenuInfo
        return info.type
    }

    fun bindItem(holderBase:BaseViewHolder,info:AnimMenuInfo, position: Int) {
        // The type is looked up again by position rather than read from info, but both come from
        // the same list entry.
        val type = getItemViewType(position)
        when(type) {
            0 -> {
                // This cast succeeds because onGetHolder built an IconHolder for type 0.
                holderBase as IconHolder
                holderBase.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(info.icon)
            }
            1 -> {
                holderBase as IconTitleHolder
                holderBase.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(info.icon)
                holderBase.itemView.findViewById<TextView>(R.id.tvTitle).text = info.title
            }
            else -> {
                holderBase as TitleHolder
                holderBase.itemView.findViewById<TextView>(R.id.tvTitle).text = info.title
            }
        }
    }

    inner class IconHolder(v:View):BaseViewHolder(v) {
        /**
         * Switches the row's fonts to GameResourceUtil's regular typeface when the holder sets up
         * its view.
         */
        override fun onInitView(itemView: View?) {
            if (itemView != null) {
                FontManager.changeFont(itemView, GameResourceUtil.regularTypeface)
            }
        }
    }

    inner class IconTitleHolder(v:View):BaseViewHolder(v) {
        override fun onInitView(itemView: View?) {
        }
    }

    inner class TitleHolder(v:View):BaseViewHolder(v) {
        override fun onInitView(itemView: View?) {
        }
    }
}
