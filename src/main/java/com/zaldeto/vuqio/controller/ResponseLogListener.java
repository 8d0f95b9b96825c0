/*
 * Volley success callback that only writes the answer to the verbose Volley log, indented by four
 * spaces. A JSONException from toString is printed and otherwise ignored.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tweet cache upload only logs its answer.
 */
class ResponseLogListener implements Response.Listener<JSONObject> {
	final TwitterController controller;

	ResponseLogListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			VolleyLog.v("Response:%n %s", response.toString(4));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
