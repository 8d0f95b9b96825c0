/*
 * Volley success callback for log requests, which prints the server's JSON reply to the log.
 */
package com.zaldeto.vuqio.logs;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LogResponseListener implements Response.Listener {
	final LogEvent event;
	
	LogResponseListener(final LogEvent event){
		this.event = event;
	}
    @Override
    public void onResponse(final Object response) {
		// Assumes the response is a JSONObject, as a JsonObjectRequest delivers; any other type
		// throws ClassCastException.
		logResponse((JSONObject) response);
    }
    
	public void logResponse(JSONObject jso) {
		try {
			// toString(4) prints the reply indented by four spaces per level.
			Log.i("jsonMapper", "Response LOG" + jso.toString(4));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
};
