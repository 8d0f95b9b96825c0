/*
 * Volley success callback for fetchLinks: it logs the returned JSON array and hands it to the
 * controller's storeLinks, which writes the links into the local database.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;

import com.android.volley.VolleyLog;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

class LinksResponseListener implements Response.Listener {
	final LinksController controller;
	LinksResponseListener(LinksController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(Object response) {
		handleLinks((JSONArray) response);
	}

	public void handleLinks(JSONArray response) {

		Log.i("IPTV", "RESPONSE DE getlinks");
		try {
			// toString(4) is the only call here that declares JSONException; if it throws, the
			// links are not stored.
			VolleyLog.v("Response:%n %s", response.toString(4));
			Log.i("IPTV", "links  :" + response.toString());
			controller.storeLinks(response);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("IPTV", "ERROR: " + e.getMessage());
		}

	}
}
