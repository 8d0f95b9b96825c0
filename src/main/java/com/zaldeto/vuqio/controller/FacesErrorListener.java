/*
 * Error callback for the request from loadChatUsers: it logs the Volley error and dismisses the
 * controller's progress dialog if it is still showing, leaving the paging flags and
 * ChatTabFragment.loadingMore as they were.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class FacesErrorListener implements Response.ErrorListener {
	final ChatUsersController controller;
	
	FacesErrorListener(ChatUsersController controller) {
		this.controller = controller;
	}
	
	@Override
    public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ", error.getMessage());
		if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
			controller.progressDialog.dismiss();
		}

    }
}
