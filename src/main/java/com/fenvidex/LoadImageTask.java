/*
 * Off the UI thread, gets the shared loader from the Context in params[0] and queues the
 * ImageRequest in params[1], so callers must pass both in that order.
 */
package com.fenvidex;

import android.content.Context;
import android.os.AsyncTask;

import networktools.ImageRequest;

public class LoadImageTask extends AsyncTask<Object, Void, ImageLoader> {

  @Override
  protected ImageLoader doInBackground(Object... params) {
    final ImageLoader imageLoader = ImageLoader.getInstance((Context)params[0]);
    imageLoader.load((ImageRequest)params[1]);
    return imageLoader;
  }
}
