// Plain stand-in for the consent platform (User Messaging Platform; a consent service is not rebuilt
// here). Consent is gathered at once with no form required. The privacy options form closes with no
// error once this run (this application) has requested a consent information update, and with an
// error before that, as the service answers.
package x4;

import android.app.Activity;
import android.content.Context;

public final class f_2 {

    private static Context application;
    private static c_2 consentInformation;

    /** The consent information of this run. */
    public static c_2 a(Context context) {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            consentInformation = new c_2();
        }
        return consentInformation;
    }

    /** Loads and shows the consent form if one is required: none is. */
    public static void b(Activity activity, a_2 listener) {
        listener.a(null);
    }

    /** Shows the privacy options form. */
    public static void c(Activity activity, a_2 listener) {
        listener.a(a(activity).b() ? null
                : new e_2(3, "No consent information update was requested in this run"));
    }

    /** Called when a form closes, with the error or null. */
    public interface a_2 {
        void a(e_2 error);
    }
}
