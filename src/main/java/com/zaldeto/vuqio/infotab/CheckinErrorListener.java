/*
 * Logs a failed check-in request through VolleyLog, prefixing the error message with the request
 * name sendProgramCheckin; nothing else happens on the failure.
 */
package com.zaldeto.vuqio.infotab;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

class CheckinErrorListener implements Response.ErrorListener {
	final InformationTabFragment owner;

	CheckinErrorListener(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.e("ERROR: ", "sendProgramCheckin" + error.getMessage());
	}
}
