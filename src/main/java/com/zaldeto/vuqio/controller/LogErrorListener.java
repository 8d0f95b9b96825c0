package com.zaldeto.vuqio.controller;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

/**
 * Only logs the message. Controller state is left unchanged.
 */
class LogErrorListener implements Response.ErrorListener {
	final ProgramGuideManager controller;
	LogErrorListener(ProgramGuideManager controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	     VolleyLog.e("Error: ", error.getMessage());
	}
}
