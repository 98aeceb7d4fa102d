// Plain stand-in for the Mobile Ads interstitial: it serves none, so every load fails.
package z2;

import android.app.Activity;
import android.content.Context;

public abstract class c_2 {

    public static void f(Context context, String adUnitId, a_2 request, d_2 callback) {
        callback.a(new y2.k_2(3, "No fill"));
    }

    /** Sets the full-screen callback. */
    public abstract void c(y2.j_2 callback);

    /** Shows the ad. */
    public abstract void e(Activity activity);
}
