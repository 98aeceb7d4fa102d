// Plain stand-in for a Google Analytics tracker: hits go nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /** Sends a hit. */
    public void f(Map<String, String> hit) {
    }
}
