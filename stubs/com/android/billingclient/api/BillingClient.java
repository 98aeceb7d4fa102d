// Plain stand-in for the Play Billing client (a billing service is not rebuilt here). It connects at
// once, offers every product asked for, owns no purchases, and answers every purchase flow unpaid
// (USER_CANCELED, no purchases).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private final b1.g_2 purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(b1.g_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder d(Context context) {
        return new Builder();
    }

    public static class Builder {
        private b1.g_2 listener;

        public Builder c(b1.g_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    /** Starts the connection. */
    public void g(b1.d_2 listener) {
        ready = true;
        listener.a(new BillingResult(BillingResult.OK));
    }

    /** Is the client connected. */
    public boolean b() {
        return ready;
    }

    /** Queries the owned purchases: there are none. */
    public void f(b1.h_2 params, b1.f_2 listener) {
        listener.a(new BillingResult(BillingResult.OK), new ArrayList<>());
    }

    /** Queries product details: one for each product asked for. */
    public void e(QueryProductDetailsParams params, b1.e_2 listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId));
        }
        listener.a(new BillingResult(BillingResult.OK), details);
    }

    /** Launches the purchase flow, which the stand-in always answers unpaid. */
    public BillingResult c(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResult.USER_CANCELED);
        purchasesUpdatedListener.a(result, null);
        return result;
    }

    /** Acknowledges a purchase. */
    public void a(b1.a_2 params, b1.b_2 listener) {
        listener.a(new BillingResult(BillingResult.OK));
    }
}
