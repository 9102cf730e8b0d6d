/*
 * Dialog that lists tip packs: an optional free pack unlocked by a rewarded video, followed by
 * three paid packs bought through Google Play Billing. onInitView builds the rows. show() connects
 * GoogleBillingUtil, whose SKU callback fills in store prices and SKU ids. show() also starts a
 * one-second timer that dims or enables the free row depending on whether a video is ready.
 * freeOffset, 0 or 1, shifts billing indexes past the free row. Results leave through BuyListener.
 * billingManager is assigned only in show(), so show must run before a paid row is tapped.
 */
package com.ixtafen.color.diamond.superui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.utils.AdManager;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.ixtafen.color.diamond.superui.utils.GoogleBillingUtil;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.dialog.TJDialog;
import com.tjbaobao.framework.listener.OnTJDialogListener;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.BaseTimerTask;
import com.tjbaobao.framework.utils.FontManager;
import com.tjbaobao.framework.utils.RxJavaUtil;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TipBuyDialog extends TJDialog implements OnTJDialogListener {

    /**
     * Row holder; its package-private fields are assigned by TipBuyDialog$Holder_ViewBinding when
     * ButterKnife.bind runs in onInitView.
     */
    class Holder extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.tv_tips)
        TextView tvTips;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.iv_video)
        ImageView ivVideo;
        @BindView(R.id.ll_bt)
        View llBt;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Both callbacks receive the number of tips to grant, taken from the row's tipCount.
     */
    public interface BuyListener {

        void onTipPurchased(int tipCount);

        void onTipAdRequested(int tipCount);

    }
    /**
     * One row. price starts as the generic buy label from resources and sku starts as null. For
     * paid rows, SkuListener replaces both; the free row keeps the defaults.
     */
    class TipItem {
        boolean free;
        int iconRes;
        int tipCount;
        String sku;
        String price;

        TipItem(boolean free, int iconRes, int tipCount) {
            this.price = Tools.getResString(R.string.game_tip_dialog_buy);
            this.free = free;
            this.iconRes = iconRes;
            this.tipCount = tipCount;
        }
    }

    /**
     * Package-private because TipBuyDialog_ViewBinding assigns it directly.
     */
    @BindView(com.coeurdejeu.dazzly.R.id.recyclerView)
    BaseRecyclerView<Holder, TipItem> recyclerView;

    private Activity activity;
    private TipAdapter adapter;
    private List<TipItem> items;
    private GoogleBillingUtil billingManager = null;
    /**
     * One timer per dialog. It is started in show only when a free row exists.
     */
    private PriceTimerTask timerTask = new PriceTimerTask();
    /**
     * Starts true, so the free row looks enabled until a timer tick finds no video ready.
     */
    private boolean freeAvailable = true;
    /**
     * 1 when a free row sits at index 0, otherwise 0. Every billing SKU index is shifted by it;
     * for example, with a free row, SKU index 2 maps to items[3], the 80-tip pack.
     */
    private int freeOffset;
    private BuyListener buyListener;

    public TipBuyDialog(Activity activity){
        super(activity, R.layout.dialog_tip_buy_layout);
        this.activity = activity;
    }
    @Override
    protected int[] onInitClick() {
        return new int[0];
    }

    @Override
    public void onInitView(View view) {
        ButterKnife.bind(this, view);
        FontManager.changeFonts((ViewGroup) view, GameResourceUtil.regularTypeface);

        recyclerView.toListView();
        items = new ArrayList<>();
        adapter = new TipAdapter(items, R.layout.dialog_tip_buy_item_layout);
        // notifyFirstTip in this listener reads items.get(0), which is the free row only when
        // freeOffset is 1.
        adapter.setOnItemClickListener(new ItemClickListener());

        // 未开启审核 && 可以用广告
        if (SDKAgent.getCheckCtrl() || !AdManager.isAdCtrlMismatch()){
            freeOffset = 0;
        } else {
            // The free row must come first, because the timer, the click refresh and
            // notifyItemChanged all use position 0.
            items.add(new TipItem(true, R.drawable.pic_tip_buy_ad, 3));
            freeOffset = 1;
        }
        // Paid rows are matched to billing SKUs by position: SKU index i lands on items[i +
        // freeOffset]. This order must therefore follow GoogleBillingUtil's SKU order.
        items.add(new TipItem(false, R.drawable.pic_tip_buy_1, 20));
        items.add(new TipItem(false, R.drawable.pic_tip_buy_2, 40));
        items.add(new TipItem(false, R.drawable.pic_tip_buy_3, 80));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShow(DialogInterface dialog, int which) {

    }

    @Override
    public void onDismiss(DialogInterface dialog, int which) {
        // The timer is stopped only if it was started, that is, when a free row exists.
        if (timerTask != null && freeOffset == 1) {
            timerTask.stopTimer();
        }
    }

    public void setBuyListener(BuyListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public int onTJClick(View view) {
        return 0;
    }

    /**
     * A raw adapter; each callback casts to Holder and TipItem, so items must contain only TipItem
     * objects.
     */
    private class TipAdapter extends BaseRecyclerAdapter{

        TipAdapter(List items, int layoutId) {
            super(items, layoutId);
        }

        @Override
        public BaseRecyclerView.BaseViewHolder onGetHolder(View view, int layoutId) {
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerView.BaseViewHolder holder, Object item, int index) {
            Holder h = (Holder) holder;
            TipItem tipItem = (TipItem) item;

            h.ivImage.setImageResource(tipItem.iconRes);
            // game_tip_dialog_tip is a format string that takes the tip count as an integer.
            h.tvTips.setText(String.format(Locale.getDefault(), Tools.getResString(R.string.game_tip_dialog_tip), tipItem.tipCount));
            if (tipItem.free){
                h.ivVideo.setVisibility(View.VISIBLE);
                h.tvPrice.setText(Tools.getResString(R.string.game_tip_dialog_free));
            } else {
                h.ivVideo.setVisibility(View.GONE);
                h.tvPrice.setText(tipItem.price);
            }
            // Only the free row is dimmed, to alpha 0.5, while freeAvailable is false. Paid rows
            // always show at full alpha. Rebinding after notifyItemChanged(0) therefore applies
            // the current flag.
            if (tipItem.free){
                h.llBt.setBackgroundResource(R.drawable.app_bt_left_select);
                if (freeAvailable) {
                    h.llBt.setAlpha(1);
                } else {
                    h.llBt.setAlpha(0.5f);
                }
            } else {
                h.llBt.setBackgroundResource(R.drawable.app_bt_right_select);
                h.llBt.setAlpha(1);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // A new pair of listeners is attached on each show. SKU details and purchase results
        // arrive later through SkuListener and TipPurchaseListener.
        billingManager = GoogleBillingUtil.getInstance()
                .setBillingListener(new SkuListener())
                .setPurchaseListener(new TipPurchaseListener())
                .build(getContext());
        if (freeOffset == 1){
            // With delay 0 and a 1000 ms period, the first check runs at once. It then repeats
            // every second until a video is ready or the dialog is dismissed.
            timerTask.startTimer(0, 1000);
        }
    }

    /**
     * A tap on the free row starts a rewarded video only if one is ready; otherwise the tap does
     * nothing. A tap on a paid row starts a billing purchase for that row's sku.
     */
    class ItemClickListener implements BaseRecyclerAdapter.OnItemClickListener{

        @Override
        public void onItemClick(Object holder, Object item, int index) {
            final Holder h = (Holder) holder;
            final TipItem dataItem = (TipItem) item;
            if (dataItem.free) {
                if(AdManager.isVideoReady()){
                    // The dialog is closed before the video starts.
                    TipBuyDialog.this.dismiss();
                    // This listener's overrides only call super or do nothing. The reward goes out
                    // through the showRewardedVideo callback below.
                    SDKAgent.setAdListener(new AdListener() {
                        @Override
                        public void onRewarded(AdBase adBase) {
                            super.onRewarded(adBase);
                        }

                        @Override
                        public void onAdClosed(AdBase adBase) {
                            super.onAdClosed(adBase);
                        }

                        @Override
                        public void onAdLoadSucceeded(AdBase adBase) {

                        }

                        @Override
                        public void onAdNoFound(AdBase adBase) {

                        }

                        @Override
                        public void onAdError(AdBase adBase, String s, Exception e) {

                        }
                    });
                    // runOnUI makes notifyFirstTip run on the UI thread, whichever thread calls
                    // this lambda. Returning null satisfies the lambda's return type.
                    AdManager.showRewardedVideo(() -> {
                        RxJavaUtil.runOnUI(new ClickRefreshTask(this));
                        return null;
                    });
                }
            } else {
                // dataItem.sku stays null until SkuListener has filled this row.
                billingManager.purchase(activity, dataItem.sku);
            }
        }

        /**
         * Reports the first row's tipCount, which is 3 when a free row exists.
         */
        final void notifyFirstTip() {
            if (buyListener != null) {
                TipItem item = items.get(0);
                buyListener.onTipAdRequested(item.tipCount);
            }
        }

        private ItemClickListener() {}
    }

    /**
     * Ticks pass UI changes to RxJavaUtil.runOnUI, so freeAvailable and the adapter are changed
     * only on the UI thread.
     */
    class PriceTimerTask extends BaseTimerTask {

        @Override
        public void run() {
            if (freeOffset == 1) {
                if (AdManager.isVideoReady()) {
                    RxJavaUtil.runOnUI(new FreeShowTask(this));
                    // The timer stops once a video is ready. After that the row stays enabled even
                    // if the video later becomes unavailable.
                    timerTask.stopTimer();
                } else {
                    RxJavaUtil.runOnUI(new FreeHideTask(this));
                }
            }
        }

        /**
         * Row 0 is refreshed only when the flag actually flips, so repeated ticks in the same
         * state do not rebind it every second.
         */
        final void markFreeAvailable() {
            if (!freeAvailable) {
                freeAvailable = true;
                adapter.notifyItemChanged(0);
            }
        }

        final void markFreeUnavailable() {
            if (freeAvailable) {
                freeAvailable = false;
                adapter.notifyItemChanged(0);
            }
        }

        private PriceTimerTask() { }
    }

    private class SkuListener implements GoogleBillingUtil.BillingListener {
        @Override
        public void onSkuDetailsLoaded(String type, List<SkuDetails> details) {
            for (SkuDetails sku : details) {
                if (sku.getType().equals(BillingClient.SkuType.INAPP)) {
                    String skuId = sku.getSku();
                    int index = billingManager.indexOfSku(skuId) + freeOffset;
                    if (index >= 0 && index < items.size()){
                        TipItem item = items.get(index);
                        if (!item.free){
                            item.sku = skuId;
                            item.price = sku.getPrice();
                        }
                    }
                    // Refreshes the whole list once for each in-app SKU, even when no row matched.
                    adapter.notifyDataSetChanged();
                }
            }
        }
        @Override
        public void onSkuQueried() {
        }
        @Override
        public void onQueryError(int responseCode) {
        }
    }
    private class TipPurchaseListener implements GoogleBillingUtil.PurchaseListener {
        @Override
        public void onPurchased(List<Purchase> purchases) {
            TipItem item;
            for (Purchase purchase : purchases) {
                // Uses the same index mapping as SkuListener. The first purchase that matches a
                // paid row grants its tips and closes the dialog, and break skips any later
                // purchases in the list.
                int index = billingManager.indexOfSku(purchase.getSku()) + freeOffset;
                if (index >= 0 && index < items.size()) {
                    item = items.get(index);
                    if (!item.free) {
                        if (buyListener != null) {
                            buyListener.onTipPurchased(item.tipCount);
                        }
                        AdManager.markInterstitialShown();
                        TipBuyDialog.this.dismiss();
                        break;
                    }
                }
            }
        }
        @Override
        public void onBillingConnected() {
        }
        @Override
        public void onPurchaseError(int responseCode) {
        }
    }
}
