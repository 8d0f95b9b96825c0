/*
 * Receives a program-info JSON response, logs it indented by four spaces, re-parses its text after
 * a bytes-to-UTF-8 round trip, and passes the result to InformationTabFragment.deliverProgramInfo.
 */
package com.zaldeto.vuqio.infotab;

import com.android.volley.VolleyLog;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler implements Response.Listener<JSONObject> {
	final InformationTabFragment owner;

	ResponseHandler(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

	public void handleResponse(JSONObject response) {
		try {
			// A JSONException here jumps to the outer catch, and delivery is skipped.
			VolleyLog.v("Response:%n %s", response.toString(4));
			JSONObject new_json = response;
			// If the round trip fails, new_json keeps the original response.
			try {
				byte[] bytes = response.toString().getBytes();
				String json_without_encode = new String(bytes, "UTF-8");
				new_json = new JSONObject(json_without_encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			InformationTabFragment.deliverProgramInfo(owner, new_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
