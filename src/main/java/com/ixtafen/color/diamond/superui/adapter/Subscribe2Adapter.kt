/*
 * Builds a subscription list with three row kinds. Each view type is tied to its own layout and
 * holder class. onCreateViewHolder inflates the layout for the type and passes it to onGetHolder,
 * which wraps it in the matching holder. When a row is bound, bindItem chooses its branch from
 * info.type, not from the holder's view type. That branch casts the holder and fills the title,
 * and it fills a price line for type 0 or type 1. The two kinds of type must therefore match row
 * by row.
 */
package com.ixtafen.color.diamond.superui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.model.list.Subscribe2Info
import com.tjbaobao.framework.base.BaseRecyclerAdapter
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder
import com.tjbaobao.framework.utils.Tools
import java.util.Locale

class Subscribe2Adapter(infoList : MutableList<*>) : BaseRecyclerAdapter(infoList) {

    /**
     * Maps 0, 1 and 2 to Subscribe2Holder1, Subscribe2Holder2 and Subscribe2OrHolder. Any other
     * type falls back to Subscribe2Holder1.
     */
    override fun onGetHolder(view: View, viewType: Int): BaseViewHolder {
        return when(viewType){
            0->{
                Subscribe2Holder1(view)
            }
            1->{
                Subscribe2Holder2(view)
            }
            2->{
                Subscribe2OrHolder(view)
            }
            else -> {
                Subscribe2Holder1(view)
            }
        }
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can attach the row itself, while the
     * parent still supplies layout params. An unknown type gets the type-0 layout, which matches
     * the holder that onGetHolder gives it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when(viewType){
            0->{
                return onGetHolder(LayoutInflater.from(parent.context).inflate(R.layout.subscribe_2_item_1_layout,parent,false),viewType)
            }
            1->{
                return onGetHolder(LayoutInflater.from(parent.context).inflate(R.layout.subscribe_2_item_2_layout,parent,false),viewType)
            }
            2->{
                return onGetHolder(LayoutInflater.from(parent.context).inflate(R.layout.subscribe_2_item_or_layout,parent,false),viewType)
            }
            else -> {
                return onGetHolder(LayoutInflater.from(parent.context).inflate(R.layout.subscribe_2_item_1_layout,parent,false),viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder?, o: Any?, position: Int) {
        // Throws if the holder is null or the item is not a Subscribe2Info.
        bindItem(holder!!,o as Subscribe2Info,position);
    }

    /**
     * Each cast below throws ClassCastException if the holder was made for a different view type
     * than info.type. An info.type outside 0 to 2 binds nothing, so the recycled row keeps
     * whatever it showed before.
     */
    fun bindItem(holder: BaseViewHolder, info: Subscribe2Info, position: Int) {
        when(info.type){
            0->{
                (holder as Subscribe2Holder1).apply {
                    itemView.findViewById<TextView>(R.id.tvTitle1).text = info.title
                    // Formats the resource string with info.price as its argument, using the
                    // device's default locale.
                    val tip = String.format(Locale.getDefault(),Tools.getResString(R.string.subscribe_1_sub_title),info.price);
                    itemView.findViewById<TextView>(R.id.tvTip).text = tip;
                    // The background is set again on every bind, so a recycled row always ends up
                    // with the type-0 drawable.
                    itemView.setBackgroundResource(R.drawable.app_bt_3_select);
                }
            }
            1->{
                (holder as Subscribe2Holder2).apply {
                    itemView.findViewById<TextView>(R.id.tvTitle2).text = info.title
                    itemView.findViewById<TextView>(R.id.tvPrice).text = info.price
                    itemView.setBackgroundResource(R.drawable.app_bt_right_select);
                }
            }
            2->{
                (holder as Subscribe2OrHolder).apply {
                    // The "or" row only shows a title. It sets no price and no background.
                    itemView.findViewById<TextView>(R.id.tvTitle3).text = info.title
                }
            }
        }
    }

    inner class Subscribe2Holder1(itemView: View) : BaseViewHolder(itemView) {
        override fun onInitView(itemView: View) {

        }
    }

    inner class Subscribe2Holder2(itemView: View) : BaseViewHolder(itemView) {
        override fun onInitView(itemView: View) {

        }
    }

    inner class Subscribe2OrHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun onInitView(itemView: View) {

        }
    }

}
