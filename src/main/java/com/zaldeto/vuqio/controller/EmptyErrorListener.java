/*
 * Error listener that does nothing; cacheTweets attaches it, so a failed feed-cache upload is
 * neither logged nor shown here.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EmptyErrorListener implements Response.ErrorListener {
	final TwitterController controller;

	EmptyErrorListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
