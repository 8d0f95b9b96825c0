/*
 * Volley error callback that writes the failure message to the Volley error log and changes no
 * controller or view state.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * A failed faces request is only logged; the grid stays as it was.
 */
class ErrorLogListener implements Response.ErrorListener {
	final TwitterController controller;

	ErrorLogListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ", error.getMessage());
	}
}
