// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseItemDecoration {
    /** Half of each space on every side of a cell, so neighbouring cells are a whole space apart. */
    public static RecyclerView.ItemDecoration getGridCenterDecoration(final int hSpace, final int vSpace) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(hSpace / 2, vSpace / 2, hSpace / 2, vSpace / 2);
            }
        };
    }

    /** space between the items of a horizontal list. */
    public static RecyclerView.ItemDecoration getLineHorizontalDecoration(final int space) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(parent.getChildAdapterPosition(view) > 0 ? space : 0, 0, 0, 0);
            }
        };
    }
}
