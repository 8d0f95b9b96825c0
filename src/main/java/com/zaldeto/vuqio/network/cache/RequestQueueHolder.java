/*
 * Holds a single Volley request queue; init creates it, replacing any earlier queue, and
 * getRequestQueue throws IllegalStateException until init has run.
 */
package com.zaldeto.vuqio.network.cache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueHolder {

	private static RequestQueue requestQueue;
	        
	public static void init(Context context){
		requestQueue = Volley.newRequestQueue(context);
	}
	        
	public static RequestQueue getRequestQueue(){
		if (requestQueue != null){
			return requestQueue;
		} else
			throw new IllegalStateException("Not initialized");
	}
}
