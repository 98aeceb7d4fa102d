/*
 * Lazily builds one shared request queue, backed by a disk cache in the app's cache directory and
 * an HTTP network, and passes requests to it. getInstance must run first, because its constructor
 * stores the context that getRequestManager reads.
 */
package com.fenvidex;

import android.content.Context;

import network.Request;
import network.RequestQueue;
import networktools.DiskCache;
import networktools.HttpNetwork;
import networktools.HttpStack;
import networktools.RequestQueueFactory;

public class ImageLoader {
	private static ImageLoader instance;
	private static Context appContext;
	private RequestQueue requestQueue;

	private ImageLoader(Context context) {
		appContext = context;
		requestQueue = getRequestManager();
	}

	/**
	 * Only the first call's context is kept, because later calls return the existing instance and
	 * ignore their argument.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}


	public <T> void load(Request<T> request) {
		// A request without a tag only gets a stack trace printed, and is still queued below.
		if (request.getTag() == null) {
			try {
				throw new RuntimeException("FOOO");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
 		getRequestManager().add(request);
	}

	public RequestQueue getRequestManager() {
		if (requestQueue == null) {
			requestQueue = RequestQueueFactory.newRequestQueue(appContext.getApplicationContext());

			// disk cache in the app's cache directory
			DiskCache cache = new DiskCache(
					appContext.getApplicationContext().getCacheDir(), 1000);
			HttpNetwork network = new HttpNetwork(new HttpStack());
			// The queue is started before it is returned, so requests added by load begin
			// processing.
			requestQueue = new RequestQueue(cache, network);
			requestQueue.start();
		}
		return requestQueue;
	}
}
