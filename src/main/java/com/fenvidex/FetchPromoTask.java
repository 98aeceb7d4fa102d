/*
 * Queues a Volley StringRequest on the shared RequestManager; doInBackground expects a Context at
 * tasks[0] and the request at tasks[1].
 */
package com.fenvidex;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.toolbox.StringRequest;

public class FetchPromoTask extends AsyncTask {

    @Override
    protected RequestManager doInBackground(Object... tasks) {
        RequestManager fetchManager = RequestManager.getInstance((Context) tasks[0]);
        fetchManager.addToRequestQueue((StringRequest) tasks[1]);
        return fetchManager;
    }


}
