/*
 * Volley error callback that logs the message and dismisses the controller's progress dialog; it
 * changes no other state.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * A failure only closes the spinner. twitterEnd and the cursor are unchanged, so the next loadMore
 * requests the same page again.
 */
class TwitterErrorListener implements Response.ErrorListener {
	final ChatUsersController controller;
	
	
	TwitterErrorListener(ChatUsersController controller) {
        super();
    	this.controller = controller;

	}
	

	
	@Override
    public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ", error.getMessage());
		// Both checks skip the dismiss when no dialog was ever created or it is already closed.
		if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
			controller.progressDialog.dismiss();
		}

    }
}
