/*
 * Runs once per process before any activity, so the shared request queue, the image cache and
 * locationManager all exist before any screen uses them.
 */
package com.obrolix.app;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.zaldeto.vuqio.network.RequestQueueManager;
import com.zaldeto.vuqio.network.cache.DefaultImageCache;

/**
 * Application class: creates the shared Volley queue and image cache before any screen runs, and
 * holds the location service that LogEvent reads.
 */
public class MainApplication extends Application {

	/**
	 * Null until onCreate runs; after that it is set once and read through this static field.
	 */
	public static LocationManager locationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Both set their shared instances in their constructors.
		new RequestQueueManager(this);
		new DefaultImageCache(this, "images");
	}
}
