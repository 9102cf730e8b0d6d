/*
 * Wraps one BillingClient for the hint packs and subscription plans and reports results through
 * two listener interfaces. build connects, then tells both listeners and queries the details of
 * both product lists. purchase opens the buy flow, and its outcome comes back through
 * onPurchasesUpdated. The two sku arrays are the only place where product ids are defined.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.List;

/**
 * The store for the hint packs (in-app) and the subscription plans. One instance at a time:
 * getInstance, set the listeners, build (connect and load the product details); release when the
 * screen closes.
 */
public class GoogleBillingUtil implements BillingClient.PurchasesUpdatedListener {
    // Hint packs of 20, 40 and 80, in the order of TipBuyDialog's rows.
    private static final String[] inAppSkus = {"tip_pack_20", "tip_pack_40", "tip_pack_80"};
    // 0: the weekly plan with a trial; 1-5: weekly, 1, 3, 6 and 12 months.
    private static final String[] subsSkus = {"sub_week_trial", "sub_week", "sub_month_1", "sub_month_3", "sub_month_6", "sub_month_12"};

    /**
     * release clears this field. The next getInstance then starts with no client and no listeners,
     * which must be set again before build.
     */
    private static GoogleBillingUtil instance;
    private BillingClient billingClient;
    private BillingListener billingListener;
    private PurchaseListener purchaseListener;

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    public static void release() {
        if (instance != null && instance.billingClient != null) {
            instance.billingClient.endConnection();
        }
        instance = null;
    }

    public GoogleBillingUtil setBillingListener(BillingListener billingListener) {
        this.billingListener = billingListener;
        return this;
    }

    public GoogleBillingUtil setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        return this;
    }

    public GoogleBillingUtil build(Context context) {
        if (billingClient == null) {
            // The application context keeps the client from holding on to the activity that built
            // it. An existing client is reused, so a second build only reconnects.
            billingClient = new BillingClient(context.getApplicationContext(), this);
        }
        billingClient.startConnection(responseCode -> {
            if (responseCode == BillingResponse.OK) {
                if (billingListener != null) {
                    billingListener.onBillingReady();
                }
                if (purchaseListener != null) {
                    purchaseListener.onBillingConnected();
                }
                // Both queries run independently and report separately. A listener therefore gets
                // onSkuQueried, then onSkuDetailsLoaded or onSkuEmpty, once for each product type.
                querySkuDetails(SkuType.INAPP, inAppSkus);
                querySkuDetails(SkuType.SUBS, subsSkus);
            } else if (billingListener != null) {
                billingListener.onQueryError(responseCode);
            }
        });
        return this;
    }

    private void querySkuDetails(String skuType, String[] skus) {
        billingClient.querySkuDetailsAsync(skuType, Arrays.asList(skus), (responseCode, list) -> {
            // The listener is read when the answer arrives, not when the query started. If it has
            // been cleared by then, the result is dropped.
            if (billingListener == null) {
                return;
            }
            if (responseCode != BillingResponse.OK) {
                billingListener.onQueryError(responseCode);
                return;
            }
            billingListener.onSkuQueried();
            if (list == null || list.isEmpty()) {
                // onSkuEmpty carries no type, so a listener cannot tell which of the two queries
                // found nothing.
                billingListener.onSkuEmpty();
            } else {
                billingListener.onSkuDetailsLoaded(skuType, list);
            }
        });
    }

    public void purchase(Activity activity, String sku) {
        // Without a client or a sku, the flow is not opened and ITEM_UNAVAILABLE is reported as
        // the error. OK means only that the flow opened; the purchase result arrives later in
        // onPurchasesUpdated.
        int responseCode = billingClient == null || sku == null
                ? BillingResponse.ITEM_UNAVAILABLE : billingClient.launchBillingFlow(activity, sku);
        if (responseCode != BillingResponse.OK && purchaseListener != null) {
            purchaseListener.onPurchaseError(responseCode);
        }
    }

    /**
     * The subscription plan at index, or null.
     */
    public String getSkuByIndex(int index) {
        // Index 0 gives sub_week_trial and 5 gives sub_month_12. Index 6 or -1 gives null.
        return index >= 0 && index < subsSkus.length ? subsSkus[index] : null;
    }

    /**
     * The position of a hint pack, else of a subscription plan, else -1.
     */
    public int indexOfSku(String sku) {
        // Hint packs are searched first, and both lists count from 0. tip_pack_40 and sub_week
        // both give 1, so the caller must know which kind it asked about. An unknown sku gives -1.
        int index = Arrays.asList(inAppSkus).indexOf(sku);
        return index >= 0 ? index : Arrays.asList(subsSkus).indexOf(sku);
    }

    /**
     * The number of active subscriptions: above 0 subscribed, 0 not, below 0 unknown.
     */
    public int checkSubscribe() {
        // Before build there is no client, so the answer is -1 (unknown), not 0.
        if (billingClient == null) {
            return -1;
        }
        List<Purchase> purchases = billingClient.queryPurchases(SkuType.SUBS);
        return purchases == null ? -1 : purchases.size();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (purchaseListener == null) {
            return;
        }
        // USER_CANCELED gets its own callback. Every other code goes to onPurchaseError unchanged.
        if (responseCode == BillingResponse.OK && purchases != null) {
            purchaseListener.onPurchased(purchases);
        } else if (responseCode == BillingResponse.USER_CANCELED) {
            purchaseListener.onPurchaseCancelled();
        } else {
            purchaseListener.onPurchaseError(responseCode);
        }
    }

    /**
     * Every method has an empty default, so a screen overrides only the events it uses.
     */
    public interface BillingListener {
        default void onBillingReady() {
        }

        default void onSkuQueried() {
        }

        default void onSkuDetailsLoaded(String skuType, List<SkuDetails> details) {
        }

        default void onSkuEmpty() {
        }

        default void onQueryError(int responseCode) {
        }
    }

    public interface PurchaseListener {
        default void onBillingConnected() {
        }

        default void onPurchased(List<Purchase> purchases) {
        }

        default void onPurchaseCancelled() {
        }

        default void onPurchaseError(int responseCode) {
        }
    }
}
