/*
 * Volley success callback that only writes the response, pretty-printed with four-space
 * indentation, to the verbose Volley log.
 */
package com.zaldeto.vuqio.infotab;

import com.android.volley.VolleyLog;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only pretty-prints the response to the log; nothing is passed to owner.
 */
class ResponseLogger implements Response.Listener<JSONObject> {
	final InformationTabFragment owner;

	ResponseLogger(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		logResponse(response);
	}

	public void logResponse(JSONObject response) {
		try {
			// toString(4) can throw JSONException; the trace is printed and the response goes
			// nowhere else.
			VolleyLog.v("Response:%n %s", response.toString(4));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
