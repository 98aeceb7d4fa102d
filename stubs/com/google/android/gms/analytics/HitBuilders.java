// Plain stand-in for Google Analytics' hit builders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder d(String category) {
            // Plain-word keys, unlike Google Analytics, which stores hit fields under its own
            // short parameter names.
            hit.put("category", category);
            return this;
        }

        public EventBuilder c(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder e(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder f(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        public Map<String, String> a() {
            return hit;
        }
    }
}
