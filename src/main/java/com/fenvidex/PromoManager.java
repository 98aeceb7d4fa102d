/*
 * Fetches the promo list for this app, caches it in SharedPreferences and shows it in a dialog.
 * checkForUpdates queues a Volley request at most once per expiry window. Its response handler
 * sets promoData, pushes any promoted banner to DiceActivity and stores the raw JSON when the
 * version changes. readPromoData parses that stored JSON, falling back to a bundled asset.
 * refreshPromoData keeps the result in promoData, which showPromoDialog needs set before it is
 * called.
 */
package com.fenvidex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PromoManager {

    private static final String logTag = "PromoManager";

    private static final Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;

    public static String imageDirName = "imageDir";

    public static String prefsName = "promo";

    public static String bannerFileName = "promo_dl.png";

    private final DiceActivity activity;

    private PromoData promoData = null;

    Promo bannerPromo = null;

    String pendingUrl = null;

    AlertDialog dialog;

    public PromoManager(DiceActivity a) {
        activity = a;
    }


    /**
     * Downloads the latest promo list once the stored expiry time has passed, and stores it
     * in the preferences when its version differs from the stored one.
     */
    public void checkForUpdates(final SharedPreferences prefs) {
        //only check every so often
        long expiryTime = prefs.getLong("expiry", 0);
        // expiry holds an absolute time in milliseconds; the default of 0 on first run lets the
        // check proceed.
        if (System.currentTimeMillis() < expiryTime) {
            return;
        }

        // A missing version reads as 0, so any list with a nonzero version counts as new on the
        // first fetch.
        final int storedVersion = prefs.getInt("version", 0);

        // If the package lookup fails, the name stays empty and the URL ends in just the _gm.json
        // suffix after the path.
        String packageName = "";
        try {
            PackageInfo pInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
            packageName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        String requestUrl = "https://www.dicegames.example/updatesList/" + packageName + "_gm.json";
        Log.d(logTag, "XXX checkLatest: requestUrl = " + requestUrl);

        // Request a string response from the provided URL.
        StringRequest jsObjRequest2 = new StringRequest(requestUrl,
                response -> {
                    final Gson gson = new Gson();
                    // A parse failure throws out of this listener before any preference is
                    // written.
                    promoData = gson.fromJson((String) response, PromoData.class);
                    SharedPreferences.Editor edit = prefs.edit();
                    // refetchDelay is added as milliseconds: a value of 3600000 holds off the next
                    // fetch for one hour.
                    edit.putLong("expiry", System.currentTimeMillis() + promoData.refetchDelay);
                    // This first apply saves the expiry even when the version is unchanged; the
                    // same editor is applied again below with the version data.
                    edit.apply();
                    //figure out if need to update banner url
                    if (promoData.version != storedVersion) {
                        edit.putInt("version", promoData.version);
                        String jsonPromoList = gson.toJson(promoData.list);
                        // readPromoData later parses this raw response, so the stored copy and the
                        // in-memory promoData come from the same text.
                        edit.putString("full_response", (String) response);
                        edit.putBoolean("more_new", true);
                        for (int i = 0; i < promoData.list.size(); i++) {
                            final Promo promo = promoData.list.get(i);
                            // Each promoted entry overwrites bannerPromo and triggers a banner
                            // update, so when several are promoted the last one in list order is
                            // kept.
                            if (promo.promote) {
                                bannerPromo = promo;
                                String bannerUrl = "https://www.dicegames.example/updatesList/" + promo.banner;
                                activity.updatePromoBanner(bannerUrl);
                                // The value stored under banner_url is the Gson JSON of the whole
                                // promo list.
                                edit.putString("banner_url", jsonPromoList);
                            }
                        }
                        edit.apply();
                    }
                }, error -> Log.e(logTag, "XXX checkLatest: Error response 2: " + error.getMessage()));
        FetchPromoTask fpt = new FetchPromoTask();
        // doInBackground is called directly, so it runs on this thread and only queues the
        // request; the listeners above run later, when Volley delivers the response.
        fpt.doInBackground(activity.getApplicationContext(), jsObjRequest2);

    }


    public PromoData refreshPromoData(SharedPreferences prefs) {
        // Stores the parsed data in promoData, which showPromoDialog reads.
        promoData = readPromoData(prefs);
        return promoData;
    }

    public PromoData readPromoData(SharedPreferences prefs) {
        // full_response is written only by checkForUpdates when a new version arrives; until then
        // the bundled default_promo.json asset is used.
        String jsonList = prefs.getString("full_response", null);
        if (jsonList == null) {
            //read a local file
            try {
                InputStream is = activity.getAssets().open("default_promo.json");

                // available() is taken as the whole asset length, and read fills the buffer in one
                // call.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                jsonList = new String(buffer, StandardCharsets.UTF_8);
            } catch (final IOException e) {
                // On failure jsonList stays null and Gson returns null for it, so callers can
                // receive null.
                e.printStackTrace();
            }

        }
        final Gson gson = new Gson();
        return gson.fromJson(jsonList, PromoData.class);
    }

    public void showPromoDialog() {
        // Firebase analytics event
        if (DiceActivity.mFirebaseAnalytics != null) {
            Bundle itemBundle = new Bundle();
            itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "promo");
            itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "promo");
            itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "promo");
            itemBundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, "google");
            itemBundle.putString(FirebaseAnalytics.Param.PRICE, "0.00");

            Bundle viewPromotionBundle = new Bundle();
            viewPromotionBundle.putString(FirebaseAnalytics.Param.PROMOTION_ID, "show_promo");
            viewPromotionBundle.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "show_promo");
            viewPromotionBundle.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "more_games");
            viewPromotionBundle.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, "more_games");
            viewPromotionBundle.putString(FirebaseAnalytics.Param.LOCATION_ID, "more_games");
            viewPromotionBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{itemBundle});
            DiceActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_PROMOTION, viewPromotionBundle);
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.promo_dialog, null);

        // Throws if promoData is null, so refreshPromoData or a completed fetch must come first.
        ArrayList<Promo> list = promoData.list;
        PromoListAdapter adapter = new PromoListAdapter(activity, R.layout.promo_dialog_item, list);
        ListView promoListView = contentView.findViewById(R.id.listView);
        promoListView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(contentView);
        // dialog is assigned before the click listener can run, and the listener dismisses it
        // through this field.
        dialog = builder.create();
        Bundle allAppsBundle = new Bundle();
        allAppsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "all_apps");
        allAppsBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "all_apps");
        allAppsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "all_apps");
        allAppsBundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, "google");
        allAppsBundle.putString(FirebaseAnalytics.Param.PRICE, "0.00");

        // Built here and captured by the button's listener, so the same bundle is logged on every
        // click.
        Bundle selectPromotionBundle = new Bundle();
        selectPromotionBundle.putString(FirebaseAnalytics.Param.PROMOTION_ID, "all_apps");
        selectPromotionBundle.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "all_apps");
        selectPromotionBundle.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "allAppsButton");
        selectPromotionBundle.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, "allAppsButton");
        selectPromotionBundle.putString(FirebaseAnalytics.Param.LOCATION_ID, "allAppsButton");
        selectPromotionBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{allAppsBundle});

        Button allAppsBtn = contentView.findViewById(R.id.allAppsBtn);
        allAppsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FirebaseAnalytics mFirebaseAnalytics = DiceActivity.mFirebaseAnalytics;
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_PROMOTION, selectPromotionBundle);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(StoreLinks.devStoreUri);
                    // isAmazonBuild returns false, so the intent is pinned to the Play Store app;
                    // without that app, startActivity throws ActivityNotFoundException, which is
                    // ignored.
                    if (!StoreLinks.isAmazonBuild())
                        intent.setPackage("com.android.vending");
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                // Dismisses whether or not a store activity opened.
                dialog.dismiss();
            }

        });

        dialog.show();

    }


}
