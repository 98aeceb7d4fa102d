// Small working replacement for the Glide image loader: loads the picture at a URL into an ImageView.
// Requests for the promo hosts follow the "fenvidex.server" setting (see A0.h_2).
package com.bumptech.glide;

import android.app.Activity;
import android.view.View;

public class Glide {

    public static RequestManager with(View view) {
        return new RequestManager();
    }

    public static RequestManager v(Activity activity) {
        return new RequestManager();
    }
}
