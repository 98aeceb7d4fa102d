// Plain stand-in for Play Billing's product details: the product id.
package com.android.billingclient.api;

public class ProductDetails {

    private final String productId;

    public ProductDetails(String productId) {
        this.productId = productId;
    }

    /** The product id. */
    public String c() {
        return productId;
    }
}
