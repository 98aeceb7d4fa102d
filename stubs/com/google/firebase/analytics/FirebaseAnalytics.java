// Plain stand-in for Firebase Analytics (an analytics service is not rebuilt here): events go nowhere.
package com.google.firebase.analytics;

import android.os.Bundle;

/**
 * Can be made with new here, unlike Firebase Analytics, whose instances come only from
 * getInstance.
 */
public class FirebaseAnalytics {

    public void logEvent(String name, Bundle params) {
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_BRAND = "item_brand";
        public static final String PRICE = "price";
        public static final String PROMOTION_ID = "promotion_id";
        public static final String PROMOTION_NAME = "promotion_name";
        public static final String CREATIVE_NAME = "creative_name";
        public static final String CREATIVE_SLOT = "creative_slot";
        public static final String LOCATION_ID = "location_id";
        public static final String ITEMS = "items";
    }
}
