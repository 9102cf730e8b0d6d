/*
 * Shows texture thumbnails with a selection mark. bindItem shows or hides the mark from the item's
 * isSelect flag, then builds a thumbnail from the item id and the adapter's selectedIndex off the
 * main thread and posts the result through the handler. The tag written on the image view before
 * the build starts lets the posted step detect reuse of the row. The selection mark is updated at
 * once, but the image can arrive later.
 */
package com.ixtafen.color.diamond.superui.adapter.game;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.diamond.superui.model.list.game.TXItemInfo;
import com.ixtafen.color.diamond.superui.utils.graphics.TextureLoader;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.BaseHandler;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

import java.util.List;

public class TextureItemAdapter extends BaseRecyclerAdapter {
    /**
     * Thumbnail edge in pixels, converted from 48 dp once when the adapter is created; it is used
     * for both width and height, so thumbnails are square.
     */
    private final int thumbSize = Tools.dpToPx(48);
    private BaseHandler handler = new BaseHandler();
    /**
     * Stays -1 until setSelectedIndex is called, and is passed to every thumbnail build. A change
     * affects only rows bound afterwards, since nothing here rebinds existing rows.
     */
    private int selectedIndex = -1;

    public TextureItemAdapter(List list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerView.BaseViewHolder holder, Object item, int position) {
        bindItem((Holder) holder, (TXItemInfo) item, position);
    }

    public void bindItem(Holder holder, TXItemInfo item, int position) {
        if (item.isSelect) {
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setVisibility(View.INVISIBLE);
        }
        // Build the thumbnail on a worker thread, then show it on the main thread, unless the row
        // has been bound to another item meanwhile
        holder.ivTexture.setTag(item);
        new Thread(() -> {
            Bitmap bitmap = TextureLoader.createTexture(item.id, selectedIndex, thumbSize, thumbSize);
            handler.post(() -> {
                // The tag check compares object identity, so a different but equal item bound
                // later still rejects this bitmap. A bitmap that fails isOk is dropped, and the
                // view keeps whatever image it already showed.
                if (ImageUtil.isOk(bitmap) && holder.ivTexture.getTag() == item) {
                    holder.ivTexture.setImageBitmap(bitmap);
                }
            });
        }).start();

    }

    @Override
    public BaseRecyclerView.BaseViewHolder onGetHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    public Holder createHolder(View itemView, int viewType) {
        return new Holder(itemView);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public class Holder extends BaseRecyclerView.BaseViewHolder {
        @BindView(com.coeurdejeu.dazzly.R.id.ivTexture)
        ImageView ivTexture;
        @BindView(com.ixtafen.color.diamond.superui.R.id.ivSelect)
        ImageView ivSelect;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View parent) {
            ButterKnife.bind(this, parent);

        }
    }
}
