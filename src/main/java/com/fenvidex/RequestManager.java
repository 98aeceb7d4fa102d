package com.fenvidex;

import A0.b_2;

import android.content.Context;

/**
 * Holds a single request queue for the whole process.
 */
public class RequestManager {
    private static RequestManager instance;
    private z0.n_2 requestQueue;
    private static Context appContext;

    private RequestManager(Context context)
    {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Only the first caller's context is kept. Later contexts are ignored.
     */
    public static synchronized RequestManager getInstance(Context context)
    {
        if(instance==null)
        {
            instance = new RequestManager(context);
        }

        return instance;
    }

    public void addToRequestQueue(z0.m_2 r)
    {

        // A null C() only prints a stack trace, and the request is still queued.
        if (r.C() == null) {
            try {
                throw new RuntimeException("FOOO");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getRequestQueue().a(r);
    }

    public z0.n_2 getRequestQueue()
    {
        if(requestQueue==null)
        {
            requestQueue= A0.l_2.a(appContext.getApplicationContext());
            A0.d_2 cache = new A0.d_2(appContext.getApplicationContext().getCacheDir(), 1000);
            b_2 network = new b_2(new A0.h_2());
            requestQueue = new z0.n_2(cache, network);
            requestQueue.g();
        }
        return requestQueue;
    }
}
