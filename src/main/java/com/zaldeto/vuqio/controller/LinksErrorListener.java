/*
 * Volley error callback for fetchLinks: it only logs the failure message, so the link store that
 * fetchLinks already emptied stays empty until a later fetch succeeds.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

class LinksErrorListener implements Response.ErrorListener {
	final LinksController controller;
	LinksErrorListener(LinksController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	     VolleyLog.e("IPTV: ", error.getMessage());
	}
}
