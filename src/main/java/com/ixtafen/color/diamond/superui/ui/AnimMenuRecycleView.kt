/*
 * Menu list whose rows animate in or out with a staggered delay. Entries go into a list that the
 * adapter shares, so callers add entries and then call refresh to make the adapter redraw. open
 * and close start an animation on each child view that is attached at that moment, delay each
 * child by 15% of the animation's duration times its index, and record the new state in isOpen.
 */
package com.ixtafen.color.diamond.superui.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.adapter.AnimMenuAdapter
import com.ixtafen.color.diamond.superui.imp.ViewDragHelperImp
import com.ixtafen.color.diamond.superui.model.list.AnimMenuInfo
import com.tjbaobao.framework.ui.BaseRecyclerView

class AnimMenuRecycleView : BaseRecyclerView<BaseRecyclerView.BaseViewHolder, AnimMenuInfo>, ViewDragHelperImp {

    private val items: MutableList<AnimMenuInfo> = mutableListOf()
    private val adapter: AnimMenuAdapter = AnimMenuAdapter(items)
    var isOpen = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        toListView()
        setAdapter(this.adapter)
        tag = "AnimMenuRecycleView"
    }
    /**
     * Only appends to the shared list; the new entry is not shown until refresh is called.
     */
    fun addItem(info: AnimMenuInfo) {
        items.add(info)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return super.onTouchEvent(e)
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(e)
    }

    fun onDragStart() {

    }

    fun onDragEnd() {
    }
    fun refresh() {
        adapter.notifyDataSetChanged()
    }
    override fun open() {
        (0 until childCount).forEach{ i ->
            val animation = AnimationUtils.loadAnimation(context, R.anim.index_menu_layout_animation_item_into)
            val duration = animation.duration
            if (i != 0) {
                // Adds to any offset the resource already sets: with a 400 ms animation, child 2
                // starts 120 ms later (400 × 0.15 × 2).
                animation.startOffset += (duration * 0.15 * i).toLong()
            } else {
                // The first child drops the resource's own offset and starts at once.
                animation.startOffset = 0
            }
            getChildAt(i).startAnimation(animation)
        }
        // Set as soon as the animations start, not when they finish.
        isOpen = true
    }

    override fun close() {
        (0 until childCount).forEach{ i ->
            val animation = AnimationUtils.loadAnimation(context, R.anim.index_menu_layout_animation_item_out)
            val duration = animation.duration
            // Unlike open, child 0 keeps the resource's own offset, because i × 0.15 × duration is
            // zero there.
            animation.startOffset += (duration * 0.15 * i).toLong()
            getChildAt(i).startAnimation(animation)
        }
        isOpen = false
    }

    companion object {
    }
}
