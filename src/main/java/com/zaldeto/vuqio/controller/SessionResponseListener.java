/*
 * Handles the session response for ProgramGuideManager, but only once popularity data has loaded,
 * because onResponse defers the work through whenPopularityLoaded. The handler resets the program
 * and channel maps and has the manager parse the services. It then either leaves the start screen
 * for the main screen or the tutorial, or refreshes the guide for the stored date. The loading
 * dialog is hidden when handling ends.
 */
package com.zaldeto.vuqio.controller;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyLog;
import com.android.volley.Response;
import com.obrolix.app.MainActivity;
import com.obrolix.app.StartVuqio;
import com.obrolix.app.TutorialVuqio;
import com.zaldeto.vuqio.feed.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SessionResponseListener implements Response.Listener {
	final ProgramGuideManager controller;
	/**
	 * isStart is passed to both parseServices and refreshGuide; date is only used by refreshGuide.
	 */
	private final boolean isStart;
	private final Date date;
	
	SessionResponseListener(ProgramGuideManager controller, boolean isStart, Date date) {
		this.controller = controller;
		this.isStart = isStart;
		this.date = date;
	}

	@Override
	public void onResponse(final Object response) {
		// The response is captured as final so the deferred Runnable can read it when popularity
		// arrives.
		controller.whenPopularityLoaded(new Runnable() {
			@Override
			public void run() {
				handleResponse((JSONObject) response);
			}
		});
	}

	public void handleResponse(JSONObject response) {

		try {
			// Fresh maps are made before parsing so programs and channels from an earlier response
			// do not mix with the new ones.
			controller.programsById = new HashMap<>();
			controller.channelsById = new HashMap<>();
			VolleyLog.v("Response:%n %s", response.toString(4));
			try {
				// Re-decode the response text as UTF-8
				byte bytes[]=response.toString().getBytes("ISO-8859-1");
				String text=new String(bytes, "UTF-8");
				response=new JSONObject(text);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			controller.parseServices(response, isStart);
		
			// Only the start screen navigates away; any other context refreshes the guide in
			// place.
			if (controller.context instanceof StartVuqio) {
				
				// Tutorial
				if (AppConfig.isSetupComplete(controller.context)) {
					Intent intent = new Intent(controller.context, MainActivity.class);
					intent.putExtra("ini", true);
					// NEW_TASK with CLEAR_TASK clears the existing task, and finish() below also
					// closes the start screen, so back does not return to it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					((Activity) controller.context).startActivity(intent);
				} else {
					Intent intent = new Intent(controller.context, TutorialVuqio.class);
					intent.putExtra("ini", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					((Activity) controller.context).startActivity(intent);
				}
				
				((Activity) controller.context).finish();
			} else {
				controller.refreshGuide(date, isStart);
			}
			controller.hideLoadingDialog();

		} catch (JSONException e) {
			// toString(4) is the only call here that declares JSONException; on that path only the
			// dialog is hidden.
			controller.hideLoadingDialog();
			e.printStackTrace();
		}
		
	}
}
