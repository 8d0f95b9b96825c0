/*
 * On a failed start request it hides the loading dialog and shows an alert whose text is the start
 * error string and the retry string, joined by a newline. controller.context must be an Activity,
 * since it is cast for AlertHelper.
 */
package com.zaldeto.vuqio.controller;

import android.app.Activity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.obrolix.app.R;
import com.zaldeto.vuqio.popup.AlertHelper;

class StartErrorListener implements Response.ErrorListener {
	final ProgramGuideManager controller;
	StartErrorListener(ProgramGuideManager controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("Social","Error!!");
		controller.hideLoadingDialog();
		
		// A new AlertHelper is made on each error and kept on the controller.
		controller.alertHelper = new AlertHelper((Activity) controller.context);
		controller.alertHelper.showMessage(controller.context.getResources().getString(
				R.string.error_start_vuqio)
				+ "\n"
				+ controller.context.getResources()
						.getString(R.string.reintentar));

	}
}
