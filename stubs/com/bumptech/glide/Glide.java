// Small working replacement for the Glide image loader: loads the picture at a URL into an ImageView.
package com.bumptech.glide;

import android.app.Activity;
import android.view.View;

public class Glide {

    public static RequestManager with(View view) {
        return new RequestManager();
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }
}
