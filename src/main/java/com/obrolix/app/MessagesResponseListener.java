/*
 * Volley response listener for MessagesActivity that hands each response to handleResponse.
 */
package com.obrolix.app;

import org.json.JSONObject;

class MessagesResponseListener implements com.android.volley.Response.Listener
{
	final MessagesActivity activity;

	MessagesResponseListener(final MessagesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(final Object response)
	{
		// Casts the raw response to JSONObject, so a request delivering any other type throws
		// ClassCastException here.
		this.handleResponse((JSONObject)response);
	}

	public void handleResponse(final JSONObject response)
	{
	}
}
