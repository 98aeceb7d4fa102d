package com.fenvidex;

import android.content.Context;
import android.os.AsyncTask;

public class FetchPromoTask extends AsyncTask {

    @Override
    protected RequestManager doInBackground(Object... tasks) {
        RequestManager fetchManager = RequestManager.getInstance((Context) tasks[0]);
        fetchManager.addToRequestQueue((A0.k_2) tasks[1]);
        return fetchManager;
    }


}
