// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tjbaobao.framework.entity.base.BaseListInfo;
import com.tjbaobao.framework.ui.BaseRecyclerView.BaseViewHolder;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An adapter over the caller's own list (kept by reference), whose items are inflated from one
 * layout unless onCreateViewHolder is overridden. Each bind records the item's tag for
 * findHolder and wires the item click and long click listeners.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected List infoList;
    private final int itemLayoutId;
    private final Map<BaseViewHolder, Object> itemTags = new WeakHashMap<>();
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(List<?> infoList) {
        this(infoList, 0);
    }

    public BaseRecyclerAdapter(List<?> infoList, int itemLayoutId) {
        this.infoList = infoList;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return onGetHolder(view, viewType);
    }

    public abstract BaseViewHolder onGetHolder(View view, int viewType);

    public abstract void onBindViewHolder(BaseViewHolder holder, Object item, int position);

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        Object item = infoList.get(position);
        itemTags.put(holder, onGetItemTag(item, position));
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int p = holder.getAdapterPosition();
                if (onItemClickListener != null && p >= 0 && p < infoList.size()) {
                    onItemClickListener.onItemClick(holder, infoList.get(p), p);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int p = holder.getAdapterPosition();
                if (onItemLongClickListener == null || p < 0 || p >= infoList.size()) {
                    return false;
                }
                onItemLongClickListener.onItemLongClick(holder, infoList.get(p), p);
                return true;
            });
        }
        onBindViewHolder(holder, item, position);
    }

    /** The tag findHolder looks for; the item itself by default. */
    protected Object onGetItemTag(Object item, int position) {
        return item;
    }

    /** The shown holder last bound with a tag equal to the given one, or null. */
    public BaseViewHolder findHolder(Object tag) {
        if (recyclerView == null || tag == null) {
            return null;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof BaseViewHolder && tag.equals(itemTags.get(holder))) {
                return (BaseViewHolder) holder;
            }
        }
        return null;
    }

    /** The item's BaseListInfo type, or 0. */
    @Override
    public int getItemViewType(int position) {
        Object item = infoList.get(position);
        return item instanceof BaseListInfo ? ((BaseListInfo) item).getType() : 0;
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public void setOnItemClickListener(OnItemClickListener<?, ?> listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<?, ?> listener) {
        onItemLongClickListener = listener;
    }

    public interface OnItemClickListener<VH, Info> {
        void onItemClick(VH holder, Info info, int position);
    }

    public interface OnItemLongClickListener<VH, Info> {
        void onItemLongClick(VH holder, Info info, int position);
    }
}
