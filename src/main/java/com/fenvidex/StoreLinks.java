/*
 * Play Store URIs for the developer page and for this app; isAmazonBuild returns false, so
 * PromoManager pins its store intent to Google Play.
 */
package com.fenvidex;

import android.net.Uri;

public abstract class StoreLinks {

    public static final Uri devStoreUri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
    public static final Uri appStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=APP_ID");

    public static boolean isAmazonBuild() {
        return false;
    }
}
