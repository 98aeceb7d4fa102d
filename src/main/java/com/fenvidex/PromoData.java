package com.fenvidex;

import java.util.ArrayList;

/**
 * Gson target for the promo JSON. Field names must match the JSON keys.
 */
public class PromoData {

    /**
     * These key strings match the field names refetchDelay, list and version.
     */
    public static final String JSON_REFETCH_DELAY_KEY = "refetchDelay";
    public static final String JSON_PROMO_LIST_KEY = "list";
    public static final String JSON_VERSION_KEY = "version";
    /**
     * Promo list retrieved from server-side.
     */
    public ArrayList<Promo> list = new ArrayList<Promo>();

    /**
     * Version number of the promo list, compared with the stored version to detect a new list.
     */
    public int version;

    /**
     * Return the first promo that is marked for promotion, or null if there is none.
     */
    public Promo getBannerPromo() {
        // The earliest promoted entry in the list wins.
        for (int i = 0; i < list.size(); i++) {
            Promo promo = list.get(i);
            if (promo.promote) {
                return promo;
            }
        }
        return null;
    }

    /**
     * Added to the current time in milliseconds to set the next fetch's expiry in
     * PromoManager.checkForUpdates.
     */
    public int refetchDelay;

    @Override
    public String toString() {
        StringBuilder formatted = new StringBuilder();
        for (Promo promo : list) {
            formatted.append(promo);
            formatted.append("\n");
        }
        formatted.append("version: ").append(version)
                .append("\nrefreshDelay: ").append(refetchDelay);
        return formatted.toString();
    }
}
