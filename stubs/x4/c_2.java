// Plain stand-in for the consent information: an update gathers consent at once.
package x4;

import android.app.Activity;

public class c_2 {

    private boolean gathered;

    /** Requests a consent information update. */
    public void a(Activity activity, d_2 params, b_2 success, a_2 failure) {
        gathered = true;
        success.a();
    }

    /** Can ads be requested. */
    public boolean b() {
        return gathered;
    }

    public interface b_2 {
        void a();
    }

    public interface a_2 {
        void a(e_2 error);
    }
}
