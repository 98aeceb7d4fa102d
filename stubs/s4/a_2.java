// Plain stand-in for an outside library that DiceActivity registers with, b(activity, callbacks);
// the app's callbacks v() and x(code, data) are empty, and the stand-in calls neither.
package s4;

import android.app.Activity;
import android.content.Intent;

public final class a_2 {

    public static void b(Activity activity, a_3 callbacks) {
    }

    public interface a_3 {
        void v();

        void x(int code, Intent data);
    }
}
