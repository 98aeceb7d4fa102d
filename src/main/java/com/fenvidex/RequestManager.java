/*
 * Lazily creates one shared RequestManager holding one Volley RequestQueue, which FetchPromoTask
 * uses to send promo requests. The Context from the first getInstance call is kept, and contexts
 * passed in later calls are ignored.
 */
package com.fenvidex;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static RequestManager instance;
    private RequestQueue requestQueue;
    private static Context appContext;

    private RequestManager(Context context)
    {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestManager getInstance(Context context)
    {
        if(instance==null)
        {
            instance = new RequestManager(context);
        }

        return instance;
    }

    public void addToRequestQueue(Request r)
    {

        // A null tag only prints a stack trace, and the request is still queued.
        if (r.getTag() == null) {
            try {
                throw new RuntimeException("FOOO");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getRequestQueue().add(r);
    }

    public RequestQueue getRequestQueue()
    {
        if(requestQueue==null)
        {
            // The queue kept is the one built next: a DiskBasedCache of at most 1000 bytes in the
            // app cache directory, with a HurlStack network.
            requestQueue= Volley.newRequestQueue(appContext.getApplicationContext());
            DiskBasedCache cache = new DiskBasedCache(appContext.getApplicationContext().getCacheDir(), 1000);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // start() launches the cache and network dispatcher threads that process added
            // requests.
            requestQueue.start();
        }
        return requestQueue;
    }
}
