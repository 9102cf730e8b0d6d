// Stand-in for the Play billing library (not served here): so far only the product type names
// the app compares against.
package com.android.billingclient.api;

public final class BillingClient {

    private BillingClient() {
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
