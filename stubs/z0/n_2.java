// Stand-in for the app's obfuscated request queue type; hands on to Volley's RequestQueue.
package z0;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

public class n_2 extends RequestQueue {

    public n_2(Cache cache, Network network) {
        super(cache, network);
    }

    /** Adds a request to the queue. */
    public void a(m_2<?> request) {
        add(request);
    }

    /** Starts the queue's dispatchers. */
    public void g() {
        start();
    }
}
