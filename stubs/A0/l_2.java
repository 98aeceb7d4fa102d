// Stand-in for the obfuscated Volley factory (Volley.newRequestQueue): a started queue with a disk cache.
package A0;

import android.content.Context;

import java.io.File;

public final class l_2 {

    public static z0.n_2 a(Context context) {
        z0.n_2 queue = new z0.n_2(new d_2(new File(context.getCacheDir(), "volley"), 5 * 1024 * 1024), new b_2(new h_2()));
        queue.g();
        return queue;
    }
}
