// Plain stand-in for the consent platform (User Messaging Platform; a consent service is not rebuilt
// here). Consent is gathered at once with no form required, and the privacy options form closes with
// no error.
package x4;

import android.app.Activity;
import android.content.Context;

public final class f_2 {

    private static final c_2 consentInformation = new c_2();

    /** The consent information. */
    public static c_2 a(Context context) {
        return consentInformation;
    }

    /** Loads and shows the consent form if one is required: none is. */
    public static void b(Activity activity, a_2 listener) {
        listener.a(null);
    }

    /** Shows the privacy options form. */
    public static void c(Activity activity, a_2 listener) {
        listener.a(null);
    }

    /** Called when a form closes, with the error or null. */
    public interface a_2 {
        void a(e_2 error);
    }
}
