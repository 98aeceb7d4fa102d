// Plain stand-in for a Play Billing purchase. The billing stand-in never makes one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String orderId;
    private final List<String> products;
    private final long purchaseTime;
    private final String purchaseToken;
    private final boolean acknowledged;

    /**
     * Takes each field directly, unlike Play Billing, whose Purchase is built from the purchase
     * JSON and its signature.
     */
    public Purchase(String orderId, List<String> products, long purchaseTime, String purchaseToken, boolean acknowledged) {
        this.orderId = orderId;
        this.products = products;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public String a() {
        return orderId;
    }

    public List<String> c() {
        return products;
    }

    public long d() {
        return purchaseTime;
    }

    public String e() {
        return purchaseToken;
    }

    public boolean g() {
        return acknowledged;
    }
}
