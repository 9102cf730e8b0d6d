/*
 * Shows a horizontal row of color swatches, one per ColorInfo, and tracks which group is selected
 * and which parts are finished. allColors holds every color added. visibleColors, the list the
 * adapter draws, is rebuilt from allColors when a layer is switched on or off, keeping colors that
 * are on at least one shown layer. Picking a color clears selected colors of other groups, marks
 * it, refreshes the affected rows and reports it to the OnColorSelectListener; picking an already
 * selected color reports a deselect. A row shows its group number until every visible layer's part
 * is finished, and then a check icon.
 */
package com.ixtafen.color.diamond.superui.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.model.ui.ColorInfo;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tjbaobao.framework.base.BaseItemDecoration;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.BaseHandler;
import com.tjbaobao.framework.utils.FontManager;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameColorChooseView extends BaseRecyclerView<GameColorChooseView.Holder, ColorInfo> {
    private GameColorChooseView.ColorAdapter adapter;
    /**
     * Master list in insertion order; selectItem indexes it by position.
     */
    private final List<ColorInfo> allColors = new ArrayList<>();
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    private final List<ColorInfo> visibleColors = new ArrayList<>();
    private GameColorChooseView.OnColorSelectListener colorSelectListener;
    private BaseHandler handler = new BaseHandler();
    /**
     * Maps a layer index to its shown flag; a layer with no entry counts as hidden.
     */
    private Map<Integer, Boolean> layerStates = new HashMap<>();
    /**
     * Check icon tinted white for dark swatches and black for light ones, each decoded once per
     * view.
     */
    private final Bitmap checkBitmapLight;
    private final Bitmap checkBitmapDark;

    public GameColorChooseView(Context context) {
        this(context, null);
    }

    public GameColorChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GameColorChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkBitmapLight = ImageUtil.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_operation_finish), Color.WHITE);
        checkBitmapDark = ImageUtil.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_operation_finish), Color.BLACK);

        initList();
    }


    private void initList() {
        // The adapter null check keeps repeat calls from adding a second divider decoration.
        if (adapter == null) {
            toListView(RecyclerView.HORIZONTAL, false);
            addItemDecoration(BaseItemDecoration.getLineHorizontalDecoration(Tools.dpToPx(5)));
            adapter = new GameColorChooseView.ColorAdapter(visibleColors, R.layout.game_color_list_item_layout);
            setOnItemClickListener(new GameColorChooseView.ItemClickListener());
            setAdapter(adapter);
        }
    }

    public void addColors(List<ColorInfo> colors) {
        if (adapter == null) {
            initList();
        }
        allColors.addAll(colors);
        // Added without layer filtering, so a color stays in visibleColors until the next layer
        // change, while bindColorItem collapses its row to GONE if none of its layers is on.
        visibleColors.addAll(colors);
        handler.post(() -> adapter.notifyDataSetChanged());
    }

    public void setGroup(int group) {
        for (ColorInfo info : allColors) {
            // Every color of the group is marked and all others unmarked, in allColors, whether
            // shown or not.
            info.isSelect = info.group == group;
        }
        // 计算group在显示列表中的位置
        int idx = 0;
        // Finds the group's first row in visibleColors: with visible groups 3, 5, 7, setGroup(5)
        // gives row 1, and a group that is not shown falls back to row 0.
        boolean found = false;
        for (ColorInfo info : visibleColors) {
            if (info.group == group) {
                found = true;
                break;
            }
            idx++;
        }
        if (!found) {
            idx = 0;
        }
        // The full refresh runs only when the row index changes; the list scrolls to that row
        // either way.
        if (selectedPosition != idx) {
            adapter.notifyDataSetChanged();
            selectedPosition = idx;
        }
        smoothScrollToPosition(idx);
    }

    public void setLayerPosition(int layer, boolean isOn) {
        boolean changed;

        // 检查当前图层状态是否发生了变化
        if (layerStates.containsKey(layer)) {
            // Repeating the stored state does nothing, but a first call for a layer always counts
            // as a change, even when it turns the layer off.
            changed = !layerStates.get(layer).equals(isOn);
            if (changed) {
                layerStates.put(layer, isOn); // 更新图层状态
            }
        } else {
            layerStates.put(layer, isOn); // 新增图层状态
            changed = true;
        }

        // 只有当图层状态发生变化时，才更新 UI
        if (changed) {
            // 清空 visibleColors 并重新添加可见颜色
            visibleColors.clear();
            // A color is kept if any of its layers is on, and the order of allColors is kept.
            for (ColorInfo info : allColors) {
                if (isLayerVisible(info)) {
                    visibleColors.add(info);
                }
            }

            // 通知适配器更新
            handler.post(() -> adapter.notifyDataSetChanged());
        }
    }

    private boolean isLayerVisible(ColorInfo info) {
        for (int layer : info.layerPosition) {
            if (layerStates.containsKey(layer) && layerStates.get(layer)) {
                return true;
            }
        }
        return false;
    }

    int selectedPosition = -1;

    public void selectItem(int position) {
        // Position indexes allColors, not the shown rows, so it matches a row only while nothing
        // is filtered out.
        if (position < 0 || position >= allColors.size()) {
            return;
        }

        ColorInfo selectedInfo = allColors.get(position);
        if (!selectedInfo.isSelect) {
            // 取消之前所有选择
            for (ColorInfo info : allColors) {
                // Only selections in other groups are cleared, so colors that share the chosen
                // group stay selected.
                if (info.isSelect && info.group != selectedInfo.group) {
                    info.isSelect = false;
                    notifyVisibleChanged(info);
                }
            }

            // 设置当前选择
            selectedInfo.isSelect = true;
            // Stores the currently configured texture id on the chosen color.
            selectedInfo.bgType = GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
            notifyVisibleChanged(selectedInfo);

            // 通知外部
            if (colorSelectListener != null) {
                colorSelectListener.onColorSelected(selectedInfo);
            }
        } else {
            // Choosing a color that is already selected leaves every flag unchanged and only
            // reports a deselect.
            if (colorSelectListener != null) {
                colorSelectListener.onColorDeselected(selectedInfo);
            }
        }
    }


    /** The adapter shows visibleColors, so a color is refreshed at its row there, if it has one. */
    private void notifyVisibleChanged(ColorInfo info) {
        int row = visibleColors.indexOf(info);
        if (row >= 0) {
            adapter.notifyItemChanged(row);
        }
    }

    public void setOnItemClickListener(GameColorChooseView.OnColorSelectListener listener) {
        colorSelectListener = listener;
    }

    /**
     * Marks part finished on the first visible color of the group that still has it open, one
     * color per call, and n tracks that color's row so only that row is redrawn. A color missing
     * from visibleColors is never marked.
     */
    public void markFinished(int group, int part) {
        synchronized (visibleColors) {
            int n = 0;
            for (ColorInfo info : visibleColors) {
                if (info.group == group && !info.isFinish[part]) {
                    info.setIsFinish(true, part);
                    adapter.notifyItemChanged(n);
                    break;
                }
                n++;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While canTouch is false every touch, scrolling included, is swallowed before it reaches
        // the list.
        if (canTouch) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    boolean canTouch = true;

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public class Holder extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.iv_image)
        RoundedImageView roundedImageView;
        @BindView(R.id.tv_group)
        TextView tvGroup;
        @BindView(R.id.llImage)
        RelativeLayout llImage;
        @BindView(R.id.iv_done)
        ImageView ivDone;

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View view) {
            // Binds the four fields, applies the regular typeface to all text in the item, and
            // starts with the white check icon.
            ButterKnife.bind(this, view);
            FontManager.changeFonts((ViewGroup) view, GameResourceUtil.regularTypeface);
            ivDone.setImageBitmap(checkBitmapLight);
        }
    }

    public interface OnColorSelectListener {

        void onColorSelected(ColorInfo info);

        void onColorDeselected(ColorInfo info);
    }

    private class ColorAdapter extends BaseRecyclerAdapter {
        @SuppressLint("UseSparseArrays")
        private Map<Integer, ImageView> colorImageViews = new HashMap<>();

        ColorAdapter(List<ColorInfo> list, int layoutRes) {
            super(list, layoutRes);
        }

        public void bindColorItem(Holder holder, ColorInfo info, int position) {
            if (info == null || holder == null) {
                return;
            }
            // Rows whose layers are all hidden collapse to GONE; this covers colors added by
            // addColors before any layer change.
            if (!isLayerVisible(info)) {
                holder.itemView.setVisibility(GONE);
                return;
            }
            holder.itemView.setVisibility(VISIBLE);
            holder.roundedImageView.setImageBitmap(null);
            colorImageViews.put(info.group, holder.roundedImageView);
            // Groups count from 0 but are labelled from 1, so group 0 reads "1".
            holder.tvGroup.setText(String.format(Locale.getDefault(), "%d", (info.group + 1)));

            // Perceived brightness with weights 0.299, 0.587 and 0.114; above 200 the label turns
            // black and the check dark. Yellow (255,255,0) gives about 225 and gets black; red
            // (255,0,0) gives about 76 and stays white.
            if ((int) (0.299 * Color.red(info.color) + 0.587 * Color.green(info.color) + 0.114 * Color.blue(info.color)) > 200) {
                holder.tvGroup.setTextColor(Tools.getResColor(R.color.app_black));
                holder.ivDone.setImageBitmap(checkBitmapDark);
            } else {
                holder.tvGroup.setTextColor(Tools.getResColor(R.color.fw_white));
                holder.ivDone.setImageBitmap(checkBitmapLight);
            }

            // 设置点击反馈或边框颜色
            if (info.isSelect) {
                holder.llImage.setBackgroundResource(R.drawable.game_color_choose_item_bg);

                // A selected swatch gets a white rounded fill with a 2 dp ring in its own color,
                // and this drawable replaces the background resource set just above.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(Tools.dpToPx(2), info.color);
                gradientDrawable.setCornerRadius(Tools.dpToPx(40));
                gradientDrawable.setColor(Color.WHITE);
                holder.llImage.setBackground(gradientDrawable);
            } else {
                holder.llImage.setBackground(null);
            }

            // 检查所有可见图层是否完成
            boolean allPartsDone = true;
            int i = 0;
            // isFinish is indexed by layer, so part i counts only while layer i is shown. With
            // isFinish {true, false} and only layer 0 on, the check shows; with no layer on,
            // allPartsDone stays true.
            for (boolean finished : info.isFinish) {
                if (layerStates.containsKey(i) && layerStates.get(i)) {
                    // 仅当该图层可见时才检查完成状态
                    allPartsDone &= finished;
                }
                i++;
            }

            if (allPartsDone) {
                // 所有可见图层都完成
                holder.ivDone.setVisibility(View.VISIBLE);
                holder.tvGroup.setVisibility(View.INVISIBLE);
            } else {
                holder.ivDone.setVisibility(View.INVISIBLE);
                holder.tvGroup.setVisibility(View.VISIBLE);
            }


            // 设置背景颜色
            holder.roundedImageView.setBackgroundColor(info.color);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder baseViewHolder, Object o, int position) {
            bindColorItem((Holder) baseViewHolder, (ColorInfo) o, position);
        }

        @Override
        public BaseViewHolder onGetHolder(View itemView, int viewType) {
            return createHolder(itemView, viewType);
        }

        public Holder createHolder(View itemView, int viewType) {
            return new Holder(itemView);
        }
    }


    private class ItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
        private ItemClickListener() {
        }

        public void handleClick(GameColorChooseView.Holder holder, ColorInfo colorInfo, int position) {
            // Taps are ignored while touch is disabled.
            if (!canTouch) {
                return;
            }
            // Same rule as selectItem, but the row to refresh is the position passed with the
            // click.
            if (!colorInfo.isSelect) {
                for (ColorInfo info : allColors) {
                    if (info.isSelect && info.group != colorInfo.group) {
                        info.isSelect = false;
                        notifyVisibleChanged(info);
                    }
                }

                colorInfo.isSelect = true;
                colorInfo.bgType = GameConfigUtil.GAME_CONFIG_TEXTURE_ID.getValue();
                adapter.notifyItemChanged(position);
                if (colorSelectListener != null) {
                    colorSelectListener.onColorSelected(colorInfo);
                }
            } else if (colorSelectListener != null) {
                colorSelectListener.onColorDeselected(colorInfo);
            }
        }

        @Override
        public void onItemClick(Object holder, Object colorInfo, int position) {
            this.handleClick((GameColorChooseView.Holder) holder, (ColorInfo) colorInfo, position);
        }
    }


}
