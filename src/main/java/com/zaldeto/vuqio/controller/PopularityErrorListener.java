/*
 * Volley error callback for the popularity request. It logs the message and then calls
 * controller.popularityLoaded, so a failure releases the waiting guide work just as a success
 * would.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

/**
 * Logs the popularity error; a guide answer waiting for popularity is then read without it.
 */
class PopularityErrorListener implements Response.ErrorListener {
	final ProgramGuideManager controller;
	PopularityErrorListener(ProgramGuideManager controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	     VolleyLog.e("Error: ", error.getMessage());
	     controller.popularityLoaded();
	}
}
