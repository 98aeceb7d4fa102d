// Plain stand-in for the Play Billing result: a response code.
package com.android.billingclient.api;

public class BillingResult {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code. */
    public int b() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult " + responseCode;
    }
}
