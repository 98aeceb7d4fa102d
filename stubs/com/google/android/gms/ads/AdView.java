// Plain stand-in for the Mobile Ads banner view (an ad service is not rebuilt here): it serves no
// ad, so every load ends in its listener's failure callback.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private y2.c_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(y2.c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: there is none. */
    public void b(y2.f_2 request) {
        listener.k(new y2.k_2(3, "No fill"));
    }

    /** Destroys the view. */
    public void a() {
    }
}
