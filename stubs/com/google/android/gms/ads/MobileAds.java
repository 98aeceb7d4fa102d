// Plain stand-in for the Mobile Ads initialiser: it completes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void a(Context context, e3.c_2 listener) {
        listener.a(new e3.b_2());
    }
}
