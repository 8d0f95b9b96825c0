/*
 * Volley error callback that writes only the error's message to the Volley error log; no retry or
 * user notice follows.
 */
package com.zaldeto.vuqio.infotab;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

class ErrorLogger implements Response.ErrorListener {
	final InformationTabFragment owner;

	ErrorLogger(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ", error.getMessage());
	}
}
