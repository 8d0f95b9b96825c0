/*
 * Error callback for incremental tag loads: it logs the Volley message and clears the controller's
 * requesting flag, leaving any shown tags and the progress dialog as they are.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

class TagsErrorListener implements Response.ErrorListener {
	final TagsController controller;
	TagsErrorListener(TagsController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	     VolleyLog.e("Error: ", error.getMessage());
		controller.requesting=false;
	
	}
}
