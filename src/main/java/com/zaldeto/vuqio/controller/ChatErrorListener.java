/*
 * Logs the failure through VolleyLog and closes the controller's progress dialog, leaving the
 * controller's data untouched.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * A failed users or faces page of the global chat only closes the spinner; the cursor stays, so
 * the next loadNext asks for the same page.
 */
class ChatErrorListener implements Response.ErrorListener {
	final ChatController controller;

	ChatErrorListener(ChatController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ", error.getMessage());
		// The dialog may not exist or may already be closed, so it is dismissed only while it is
		// showing.
		if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
			controller.progressDialog.dismiss();
		}
	}
}
