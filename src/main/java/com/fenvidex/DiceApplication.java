package com.fenvidex;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* Application class that can hold inventory information for the billing library */
public class DiceApplication extends Application {
    /* Product details for the billing library. */
    public static List<com.android.billingclient.api.ProductDetails> inventory = new ArrayList<>();

    // Finds the product with the given id in the inventory
    public static com.android.billingclient.api.ProductDetails getProductDetails(String givenSku) {
        // Returns the first entry whose c() equals givenSku. It returns null when none matches,
        // including when the inventory is empty.
        for (com.android.billingclient.api.ProductDetails i: inventory) {
            if (i.c().equals(givenSku)) {
                return i;
            }
        }

        return null;
    }

	HashMap<TrackerId, Tracker> mTrackers = new HashMap<TrackerId, Tracker>();

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 * 
	 * A single tracker is usually enough for most purposes. In case you do need multiple trackers, 
	 * storing them all in Application object helps ensure that they are created only once per 
	 * application instance.
	 */
	public enum TrackerId {
		APP_TRACKER, // Tracker used only in this app.
	}

	/**
	 * Synchronized so that two threads asking at once cannot each create a tracker for the same
	 * id. After the first call, the same Tracker is reused.
	 */
	synchronized Tracker getTracker(TrackerId trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// Every id gets a tracker built from the same configuration.
			Tracker t = analytics.newTracker(R.xml.global_tracker);
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
	
}
