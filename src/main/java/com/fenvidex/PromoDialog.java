/*
 * Fetches a promotion list as JSON from an update server, caches it in SharedPreferences and shows
 * it in a dialog. checkLatest returns early until the stored expiry has passed. Otherwise it
 * builds the request from the package name and hands it to FetchPromoTask, and a successful reply
 * goes to saveResponse. saveResponse parses it with Gson, sets the next expiry and, when the
 * version changed, stores the raw reply and asks the activity to load banner images. showPromo
 * lists the entries held in the response field, so getResponse or a completed fetch must set that
 * field before showPromo is called.
 */
package com.fenvidex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PromoDialog {
    private static final String TAG = "PromoDialog";

    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    public static String IMAGE_DIR_KEY = "imageDir";
    public static String PROMO_KEY = "promo";
    public static String PROMO_FILE_NAME = "promo_dl.png";

    /**
     * Set by saveResponse to a promoted entry. When several are promoted, the last one in the list
     * stays.
     */
    Promo banner = null;
    String promoUrl = null;
    /**
     * Kept as a field so the button listener can dismiss the dialog that showPromo created.
     */
    AlertDialog dialog;
    private final DiceActivity activity;
    private PromoResponse response = null;

    public PromoDialog(DiceActivity activity) {
        this.activity = activity;
    }

    private void saveResponse(SharedPreferences preferences, int version, String responseText) {
        Gson gson = new Gson();
        this.response = gson.fromJson(responseText, PromoResponse.class);
        SharedPreferences.Editor editor = preferences.edit();
        // The expiry is written whatever the version, so a refreshDelay of 3600000 defers the next
        // fetch by one hour.
        editor.putLong("expiry", System.currentTimeMillis() + this.response.refreshDelay);
        editor.apply();
        int newverNo = this.response.version;
        // The stored version defaults to 0, so the first reply with any other version is cached in
        // full.
        if (newverNo!= version)
	    {
            editor.putInt("version", newverNo);
            String banner_url = gson.toJson(response.promos);
            editor.putString("full_response", responseText);
            editor.putBoolean("more_new",true);
            // Each promoted entry triggers its own image load. The value stored under "banner_url"
            // is the JSON of the whole promo list, and it is written only if some entry is
            // promoted.
            for(int i=0; i<response.promos.size(); i++){
                Promo p = response.promos.get(i);
                if(p.promote){
                    this.banner = p;
                    String imageUrl = "https://www.dice-updates.example/updatesList/"+p.banner;
                    activity.loadPromoImage(imageUrl);
                    editor.putString("banner_url", banner_url);
                }
            }
            editor.apply();
        }
    }

    private static void logError(VolleyError error) {
        Log.e(TAG, "XXX checkLatest: Error response 2: " + error.getMessage());
    }

    public void checkLatest(SharedPreferences preferences) {
        // With no stored expiry the default 0 has passed, so the first call always fetches.
        long expiry = preferences.getLong("expiry", 0);
        if (System.currentTimeMillis() < expiry) {
            return;
        }

        final int version = preferences.getInt("version", 0);
        String pkg = "";
        // If the package lookup fails, pkg stays empty and the request asks for a file named just
        // "_gm.json".
        try {
            PackageInfo packageInfo = this.activity.getApplicationContext().getPackageManager().getPackageInfo(this.activity.getApplicationContext().getPackageName(), 0);
            pkg = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String requestUrl = "https://www.dice-updates.example/updatesList/"+pkg+"_gm.json";
        Log.d(TAG, "XXX checkLatest: requestUrl = "+requestUrl);
        // Errors are only logged and leave the expiry unchanged, so the next call tries again.
        StringRequest request = new StringRequest(requestUrl,
                response -> PromoDialog.this.saveResponse(preferences, version, response), PromoDialog::logError);
        FetchPromoTask task = new FetchPromoTask();
        task.doInBackground(this.activity.getApplicationContext(), request);
    }

    public PromoResponse getResponse(SharedPreferences preferences) {
        // Stores what it reads in the response field, which is the list showPromo displays.
        return this.response = this.readResponse(preferences);
    }

    public PromoResponse readResponse(SharedPreferences preferences) {
        // "full_response" is written only when a fetched version differs from the stored one.
        // Until then the bundled default_promo.json asset is used.
        String response_from_prefs = preferences.getString("full_response", null);
        if (response_from_prefs == null) {
            try {
                AssetManager assetManager = activity.getAssets();
                InputStream inputStream = assetManager.open("default_promo.json");
                int bytesLength = inputStream.available();
                byte[] buffer = new byte[bytesLength];
                inputStream.read(buffer);
                inputStream.close();
                response_from_prefs = new String(buffer, StandardCharsets.UTF_8);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the asset cannot be read, the string stays null and Gson returns null.
        return new Gson().fromJson(response_from_prefs, PromoResponse.class);
    }

    public void showPromo(){
        // The view_promotion event is logged only when analytics is available. It carries one item
        // bundle in its ITEMS array.
        if(DiceActivity.firebaseAnalytics != null) {
            Bundle iproperties = new Bundle();
            iproperties.putString(FirebaseAnalytics.Param.ITEM_ID, "promo");
            iproperties.putString(FirebaseAnalytics.Param.ITEM_NAME, "promo");
            iproperties.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "promo");
            iproperties.putString(FirebaseAnalytics.Param.ITEM_BRAND, "google");
            iproperties.putString(FirebaseAnalytics.Param.PRICE, "0.00");
            Bundle vProperties = new Bundle();
            vProperties.putString(FirebaseAnalytics.Param.PROMOTION_ID, "show_promo");
            vProperties.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "show_promo");
            vProperties.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "more_games");
            vProperties.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, "more_games");
            vProperties.putString(FirebaseAnalytics.Param.LOCATION_ID, "more_games");
            vProperties.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{iproperties});
            DiceActivity.firebaseAnalytics.logEvent("view_promotion", vProperties);
        }

        // Inflated with no parent because the dialog builder supplies the container.
        View moreDialog = LayoutInflater.from(activity).inflate(R.layout.more_dialog, null);
        ArrayList<Promo> items = response.promos;
        PromoListAdapter promoAdapter = new PromoListAdapter(activity, R.layout.news_listview_row, items);
        ListView promoList = moreDialog.findViewById(R.id.promo_list);
        promoList.setAdapter(promoAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(moreDialog);
        this.dialog = builder.create();

        // This event is built on every call but logged only when the button is clicked and
        // analytics is present.
        Bundle iproperties = new Bundle();
        iproperties.putString(FirebaseAnalytics.Param.ITEM_ID, "all_apps");
        iproperties.putString(FirebaseAnalytics.Param.ITEM_NAME, "all_apps");
        iproperties.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "all_apps");
        iproperties.putString(FirebaseAnalytics.Param.ITEM_BRAND, "google");
        iproperties.putString(FirebaseAnalytics.Param.PRICE, "0.00");
        Bundle vProperties = new Bundle();
        vProperties.putString(FirebaseAnalytics.Param.PROMOTION_ID, "all_apps");
        vProperties.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "all_apps");
        vProperties.putString(FirebaseAnalytics.Param.CREATIVE_NAME, "allAppsButton");
        vProperties.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, "allAppsButton");
        vProperties.putString(FirebaseAnalytics.Param.LOCATION_ID, "allAppsButton");
        vProperties.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{iproperties});

        Button allAppsButton = moreDialog.findViewById(R.id.all_apps_button);
        // A click logs select_promotion, opens the developer's store page and then dismisses the
        // dialog, even if no app could open the link.
        allAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics analytics = DiceActivity.firebaseAnalytics;
                if(analytics != null) {
                    analytics.logEvent("select_promotion", vProperties);
                }
                try {
                    Intent sIntent = new Intent(Intent.ACTION_VIEW);
                    sIntent.setData(StoreLinks.devStoreUri);
                    // Outside an Amazon build the link is pinned to the Play Store app. If nothing can
                    // handle it, the exception is ignored.
                    if (!StoreLinks.isAmazonBuild()) {
                        sIntent.setPackage("com.android.vending");
                    }
                    view.getContext().startActivity(sIntent);
                } catch (ActivityNotFoundException ignored) {
                }
                dialog.dismiss();
            }
        });

        this.dialog.show();
    }
}
