// Small working replacement for the image picker library: asks the system for a picture
// (ACTION_GET_CONTENT, image/*) with request code 2404; the picked picture's Uri comes back to the
// activity's onActivityResult. Without a picker app, startActivityForResult throws
// ActivityNotFoundException.
package f2;

import android.app.Activity;
import android.content.Intent;

public class a_2 {

    private final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** The largest size wanted; the activity scales the picture itself. */
    public a_2 f(int maxWidth, int maxHeight) {
        return this;
    }

    /** Starts the picker. */
    public void i() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2404);
    }
}
