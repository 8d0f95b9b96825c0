package com.zaldeto.vuqio.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

/**
 * Holds the single Volley queue for the app and the last constructed manager, which getInstance
 * hands out.
 */
public class RequestQueueManager {

	/** Cola de peticiones de red. */
	private RequestQueue myRequestQueue;

	private static RequestQueueManager instance;
	
	private Context context;

	/**
	 * Instancia el <code>RequestQueueManager</code>.
	 */
	public RequestQueueManager(Context context) {
		this.context = context;
		// Each construction replaces the shared instance, so the most recently built manager wins.
		instance = this;
	}

	/**
	 * Obtiene la instancia del <code>RequestQueueManager</code>
	 * 
	 * @return un objeto <code>RequestQueueManager</code>.
	 */
	public static synchronized RequestQueueManager getInstance() {
		// Returns null until the constructor has run at least once; callers dereference the result
		// directly.
		return instance;
	}

	/**
	 * Obtiene la cola de peticiones a realizar. En caso de no existir, se crea
	 * una.
	 * 
	 * @return un objeto <code>RequestQueue</code>.
	 */
	public RequestQueue getRequestQueue() {
		// The queue is created on first use, and later calls return that same queue.
		if (myRequestQueue == null) {
			myRequestQueue = Volley.newRequestQueue(context);
		}

		return myRequestQueue;
	}

	/**
	 * Agrega la petición a la cola de peticiones con la etiqueta indicada.
	 * 
	 * @param req
	 *            petición de red.
	 * @param tag
	 *            tipo de petición.
	 */
	public <T> void addToQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? "VolleyPatterns" : tag);
		
		VolleyLog.d("Adding request to queue: %s", req.getUrl());
		
		// An empty or null tag falls back to "VolleyPatterns", the same tag addToDefaultQueue
		// uses, so cancelAll("VolleyPatterns") cancels both.
		getRequestQueue().add(req);
	}

	/**
	 * Agrega la petición a la cola por defecto.
	 * 
	 * @param req
	 *            petición a realizar.
	 */
	public <T> void addToDefaultQueue(Request<T> req) {
		req.setTag("VolleyPatterns");
		getRequestQueue().add(req);
	}

	/**
	 * Cancela todas las peticiones de red.
	 * 
	 * @param tag
	 *            tipo de peticion a cancelar
	 */
	public void cancelAll(Object tag) {
		// Before any request has been queued there is nothing to cancel, so this is a no-op.
		if(myRequestQueue != null)
			myRequestQueue.cancelAll(tag);
	}
}
