/*
 * Snaps a horizontally scrolling RecyclerView so that one chosen item's decorated start lines up
 * with the list's start padding. findSnapView picks that item, and calculateDistanceToFinalSnap
 * measures how far the list must still scroll to bring it there. Both methods use one cached
 * horizontal OrientationHelper. Layout managers that cannot scroll horizontally get a zero
 * distance. Layout managers other than LinearLayoutManager fall back to LinearSnapHelper's own
 * choice of view.
 */
package com.ixtafen.color.diamond.superui.utils.graphics;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 横向吸附对齐辅助类
 */
public class CenterSnapHelper extends LinearSnapHelper {

    /**
     * Cached between calls and rebuilt by getOrientationHelper when a different layout manager is
     * passed.
     */
    private OrientationHelper helper;

    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {
        // Index 0 is the horizontal distance and index 1 the vertical one; index 1 is left at 0 on
        // every path.
        int[] outs = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            // A positive result scrolls forward. For example, a decorated start of 120 with a
            // start padding of 16 gives 104.
            outs[0] = distanceToStart(
                    targetView,
                    getOrientationHelper(layoutManager)
            );
        } else {
            outs[0] = 0;
        }

        return outs;
    }

    private int distanceToStart(View targetView,
                                 OrientationHelper helper) {
        int childStart = helper.getDecoratedStart(targetView);
        // The result is negative when the view starts left of the padding, so the list scrolls
        // back.
        return childStart - helper.getStartAfterPadding();
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findStartView(layoutManager, getOrientationHelper(layoutManager));
    }
    /**
     * 找到要对齐的子项目：第一个可见项露出一半以上时取它，否则取下一项
     */
    private View findStartView(RecyclerView.LayoutManager lm, OrientationHelper helper) {
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();//当前第一个可见的item position
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();//当前最后一个可见的item position

            // A value of -1 means no item is visible, for example with an empty adapter, so there
            // is nothing to snap to.
            if (firstVisibleItemPosition == -1) {
                return null;
            } else if (lastVisibleItemPosition == lm.getItemCount() - 1) {//如果是最后一个
                return lm.findViewByPosition(lastVisibleItemPosition);
            } else {
                View view = lm.findViewByPosition(firstVisibleItemPosition);// 第一个可见的view
                // The first item is kept while at least half its width is still on screen. With a
                // width of 200, an end at 120 keeps it because 120 >= 100, while an end at 80
                // moves on to the next item. The end > 0 test rejects views whose half-width
                // rounds down to 0.
                if (helper.getDecoratedEnd(view) >= helper.getDecoratedMeasurement(view) / 2 && helper.getDecoratedEnd(view) > 0) {
                    return view;
                } else{
                    // This can be null if the next position has no laid-out view.
                    return lm.findViewByPosition(firstVisibleItemPosition + 1);//否则取第二个view，并且返回
                }
            }

        } else {//对于其他LayoutManager，直接使用默认实现方式
            return super.findSnapView(lm);
        }
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        // Created again whenever another layout manager is passed in.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }
}
