/*
 * Stacks RecyclerView items as centred cards and shows a window of up to seven positions starting
 * at positionTop. onLayoutChildren scraps every attached view and re-attaches the window in
 * reverse order, so the lowest position is added last and drawn on top, and each card keeps the
 * card beneath it as lastView. When a card reports that it was dismissed, CardItemHandler moves
 * the window down by one and attaches the next item behind the others without a full relayout. The
 * Recycler from the last layout is kept for that step, so a dismissal before any layout attaches
 * nothing.
 */
package com.ixtafen.color.diamond.superui.ui

import android.support.v7.widget.RecyclerView
import com.tjbaobao.framework.utils.Tools

class CardLayoutManager : RecyclerView.LayoutManager() {
    private var visibleCount = 7
    private var firstLayout = true
    private var recycler: RecyclerView.Recycler? = null
    private var positionTop: Int = 0
    private var positionBottom: Int = 0
    private val itemListener = CardItemHandler()

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (shouldSkipLayout(state)) return
        this.recycler = recycler
        detachAndScrapAttachedViews(recycler)
        layoutCards(recycler)
        Tools.printLog("onLayoutChildren")
    }

    private fun layoutCards(recycler: RecyclerView.Recycler) {
        var last: TJCardView? = null
        for (i in (itemCount - 1) downTo 0) {
            // Example: with positionTop 2 and visibleCount 7, positions 2 to 8 are attached.
            if (positionTop <= i && (positionTop + visibleCount) > i) {
                // 这里按照前面的规则倒序显示最上层的几个view
                val card = attachCard(i, recycler, last, -1)
                if (card != null) {
                    //计算item大小
                    measureChildWithMargins(card, 0, 0)
                    val width = getDecoratedMeasuredWidth(card)
                    val height = getDecoratedMeasuredHeight(card)
                    // 将子View摆放到当前布局中
                    val l = (getWidth() - width) / 2
                    val t: Int = (getHeight() - height) / 2
                    layoutDecorated(card, l, t, l + width, t + height)
                    last = card
                }
                // 更新显示的最底部一项
                positionBottom = positionTop + visibleCount
            }
        }
        // After the loop, last is the card at positionTop, which is the topmost one.
        last?.updateProgress(false)
    }


    private fun attachCard(i: Int, recycler: RecyclerView.Recycler, last: TJCardView?, index: Int): TJCardView? {
        val v = recycler.getViewForPosition(i)
        if (v is TJCardView) {
            v.onTJItemListener = itemListener
            v.lastView = last
            v.show = true
            v.translationX = 0F
            v.translationY = 0F
            addView(v, index)
            return v
        }
        return null
    }

    /**
     * The very first layout pass is always skipped, so layout runs from the second call on, and
     * never during pre-layout or when there are no items.
     */
    private fun shouldSkipLayout(state: RecyclerView.State): Boolean {
        if (firstLayout) {
            firstLayout = false
            return true
        }
        return if (itemCount <= 0 || state.isPreLayout) {
            true
        } else false
    }

    private inner class CardItemHandler : TJCardView.OnCardStateListener {
        override fun onCardDismissed(tjCardView: TJCardView) {
            // Both bounds move together, so the window keeps its size of visibleCount.
            positionTop += 1
            positionBottom += 1

            recycler?.let {
                tjCardView.show = false
                tjCardView.lastView = null
                Tools.printLog("positionBottom=$positionBottom")
                // The card entering the window is the one at the old positionBottom; past the last
                // item there is none. Index 0 puts it behind every card already attached.
                if (positionBottom - 1 < itemCount) attachCard(positionBottom - 1, it, null, 0)
            }
        }

        override fun onCardMoved(tjCardView: TJCardView) {
        }

        override fun onSwipeStart() {
        }

        override fun onCardAccepted(tjCardView: TJCardView) {

        }
    }

    companion object {
    }
}
