/*
 * Sets up a RelativeLayout that finds a menu child and a content child by their tags and works
 * with them through a drag-helper callback. While the menu moves, the content view is kept at the
 * menu's right edge. When a menu drag ends, one of the two children is made visible and the other
 * invisible, depending on whether the menu is open. Dragging is disabled when the helper is
 * created, and both touch methods only delegate to RelativeLayout.
 */
package com.ixtafen.color.diamond.superui.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.ixtafen.color.diamond.superui.utils.TjViewDragHelper

class IndexViewGroup(context: Context?, attrs: AttributeSet?): RelativeLayout(context,attrs) {

    /**
     * The helper is built around this layout with the inner callback, and dragging starts off
     * disabled.
     */
    private val dragHelper = TjViewDragHelper.create(this, DragCallback())
        .setDragEnabled(false)
    /**
     * During construction no inflated children are attached yet, so this lookup and the next come
     * back null at that point.
     */
    private var menuView: AnimMenuRecycleView? = findViewWithTag("AnimMenuRecycleView") as AnimMenuRecycleView?
    private var contentView: IndexContentViewGroup? = findViewWithTag("IndexContentViewGroup") as IndexContentViewGroup?

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Inflated children are attached by now, so the tag lookups are retried for any field that is
     * still null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (menuView == null) {
            menuView = findViewWithTag("AnimMenuRecycleView") as AnimMenuRecycleView?
        }
        if (contentView == null) {
            contentView = findViewWithTag("IndexContentViewGroup") as IndexContentViewGroup?
        }
    }

    private inner class DragCallback:TjViewDragHelper.OnTjViewDragHelperListener {
        override fun getViewHorizontalRange(child: View): Int {
            return super.getViewHorizontalRange(child)
        }

        override fun getViewVerticalRange(child: View): Int {
            return super.getViewVerticalRange(child)
        }

        override fun onVerticalSwipe(view: View, verticalFlag: Boolean): Boolean {
            return false
        }

        override fun clampViewPositionVertical(targetView: View, top: Int, dy: Int): Int {
            return 0
        }

        override fun findViewsForEdge(edgeFlag: Int, flags: Int): Array<View> {
            return emptyArray()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Float, dy: Float) {
            // Moving left (dx below 0) calls onDragEnd on the menu, while any other dx, including
            // 0, calls onDragStart.
            if (changedView is AnimMenuRecycleView) {
                if (dx < 0) {
                    changedView.onDragEnd()
                } else {
                    changedView.onDragStart()
                }
                // The new left of the content view is the menu's left plus its width, so a menu at
                // left -40 with width 300 puts the content at 260.
                if (contentView!!.visibility != View.GONE) {
                    // Keep the content view attached to the right edge of the menu
                    dragHelper.setViewPosition(contentView, left + changedView.width, contentView!!.top)
                }
            } else if (changedView is IndexContentViewGroup) {

            }
        }

        override fun onHorizontalSwipe(view: View, horizontalFlag: Boolean): Boolean {
            // Only the two known tags answer false; untagged views or views with any other tag
            // answer true.
            return when(view.tag as? String) {
                "AnimMenuRecycleView" -> {
                    false
                }
                "IndexContentViewGroup" -> {
                    false
                }
                else -> {
                    true
                }
            }
        }

        /**
         * Returns left minus dx, so a proposed left of 120 with dx 20 gives 100.
         */
        override fun clampViewPositionHorizontal(targetView: View, left: Int, dx: Int): Int {
            return left - dx
        }

        /**
         * Only a menu drag changes visibility, and the content view is skipped if it was never
         * found.
         */
        override fun onViewDragEnd(view: View) {
            super.onViewDragEnd(view)
            if (view is AnimMenuRecycleView) {
                if (view.isOpen) {
                    view.visibility = View.VISIBLE
                    contentView?.visibility = View.INVISIBLE
                } else {
                    view.visibility = View.INVISIBLE
                    contentView?.visibility = View.VISIBLE
                }
            }
        }

        override fun onViewReleased(edgeFlag: Int, targetView: View, xvel: Float, yvel: Float) {

        }
    }

}
