// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tjbaobao.framework.base.BaseRecyclerAdapter;

/**
 * A RecyclerView with list and grid shortcuts. An item click listener set here goes to the
 * BaseRecyclerAdapter that is set, before or after it.
 */
public class BaseRecyclerView<VH extends BaseRecyclerView.BaseViewHolder, Info> extends RecyclerView {
    private BaseRecyclerAdapter.OnItemClickListener<VH, Info> onItemClickListener;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A vertical list. */
    public void toListView() {
        toListView(VERTICAL, false);
    }

    public void toListView(int orientation, boolean reverseLayout) {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, reverseLayout));
    }

    public void toGridView(int spanCount) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /** A divider line between the items of a vertical list. */
    public void addListViewItemDecoration() {
        addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<VH, Info> listener) {
        onItemClickListener = listener;
        if (getAdapter() instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) getAdapter()).setOnItemClickListener(listener);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (onItemClickListener != null && adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) adapter).setOnItemClickListener(onItemClickListener);
        }
    }

    /** A holder whose constructor calls onInitView(itemView). */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            onInitView(itemView);
        }

        public abstract void onInitView(View itemView);
    }
}
