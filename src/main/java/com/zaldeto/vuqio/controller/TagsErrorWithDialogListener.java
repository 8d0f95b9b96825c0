/*
 * Error callback for the first tag load: it logs the Volley message, dismisses the controller's
 * progress dialog when it is showing, and clears the requesting flag.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

class TagsErrorWithDialogListener implements Response.ErrorListener {
	final TagsController controller;
	TagsErrorWithDialogListener(TagsController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	     VolleyLog.e("Error: ", error.getMessage());
		if(controller.progressDialog != null && controller.progressDialog.isShowing()){
			controller.progressDialog.dismiss();
	}
	
	controller.requesting=false;
}
}
