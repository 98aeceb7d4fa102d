/*
 * Purchase outcomes; fromOrdinal maps any out-of-range ordinal, such as -1 or 3, to CANCELED.
 */
package com.fenvidex;

public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseState fromOrdinal(int n) {
        PurchaseState[] values = PurchaseState.values();
        return (n >= 0 && n < values.length ? values[n] : CANCELED);
    }
}
