// Stand-in for the Play billing library's product details (not served here): a product id, its
// type (BillingClient.SkuType) and its formatted price.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;
    private final String price;

    /**
     * The library builds SkuDetails from the store's JSON instead.
     */
    public SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
