// Stand-in for the Play billing library (not served here; no store is rebuilt). It connects, but by default
// nothing is on sale and nothing was ever bought: product queries answer an empty list, a purchase
// flow answers ITEM_UNAVAILABLE and the purchase query an empty list. Answers come on the main
// thread, after the call returns. Only a test's own call to testPurchase() reports a purchase;
// nothing in the app sets the test switches below.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {

    private static BillingClient connected;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    /** Test switch only, empty by default: the products on sale, by id, with their prices. */
    public static final Map<String, String> testPrices = new HashMap<>();
    /** Test switch only, off by default: the purchase query cannot reach the store. */
    public static boolean testQueryError;

    /**
     * A public constructor here; the library builds clients through BillingClient.newBuilder.
     */
    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = this;
        // Always answers OK without reaching Google Play, where the library can report the service
        // unavailable or disconnected.
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        if (connected == this) {
            connected = null;
        }
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            if (testPrices.containsKey(sku)) {
                details.add(new SkuDetails(sku, skuType, testPrices.get(sku)));
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * Never opens a purchase screen, unlike the library, whose flow shows Google Play's purchase
     * dialog.
     */
    public int launchBillingFlow(Activity activity, String sku) {
        return BillingResponse.ITEM_UNAVAILABLE;
    }

    public List<Purchase> queryPurchases(String skuType) {
        // The library returns a Purchase.PurchasesResult with a response code, not a list or null.
        return testQueryError ? null : new ArrayList<>();
    }

    /** Test hook only: the connected client's listener is told that sku was bought. */
    public static void testPurchase(String sku) {
        if (connected != null) {
            connected.listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(sku)));
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;

        private BillingResponse() {
        }
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(int responseCode);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
    }
}
