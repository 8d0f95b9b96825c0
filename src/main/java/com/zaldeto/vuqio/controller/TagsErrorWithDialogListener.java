package com.zaldeto.vuqio.controller;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

/**
 * Error path for the first load. It dismisses the progress dialog and clears requesting so another
 * load can start.
 */
class TagsErrorWithDialogListener implements w {
	final TagsController controller;
	TagsErrorWithDialogListener(TagsController controller) {
		this.controller = controller;
	}

	@Override
	public void a(ac error) {
	     ad.c("Error: ", error.getMessage());
		if(controller.progressDialog != null && controller.progressDialog.isShowing()){
			controller.progressDialog.dismiss();
	}
	
	controller.requesting=false;
}
}
