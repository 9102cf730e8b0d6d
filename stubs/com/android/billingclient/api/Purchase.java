// Stand-in for the Play billing library's purchase (not served here): the product id bought.
package com.android.billingclient.api;

public class Purchase {

    private final String sku;

    /**
     * The library's Purchase is built from JSON and a signature.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
