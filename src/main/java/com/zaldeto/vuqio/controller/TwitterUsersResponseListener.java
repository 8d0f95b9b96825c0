/*
 * Volley success callback for one page of broadcast faces. It passes the "faces" array to
 * controller.parseFaces and moves the before-cursor to least_recent_updated_at. It then either
 * shows controller.twitterUsers or, when that is null, marks faces as loaded and switches off chat
 * scrolling. The progress dialog is dismissed after the try, so a missing key still clears it.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.zaldeto.vuqio.infotab.ChatGlobalFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of broadcast faces of the global chat. An empty page ends the loading for
 * good.
 */
class TwitterUsersResponseListener implements Response.Listener<JSONObject> {
	final ChatController controller;

	TwitterUsersResponseListener(ChatController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			VolleyLog.v("Response:%n %s", response.toString(4));
			JSONArray faces = response.getJSONArray("faces");
			controller.parseFaces(faces);
			controller.setBeforeCursor(response.getString("least_recent_updated_at"));
			// The branch is chosen by whether twitterUsers is null after parsing, not by counting
			// this page.
			if (controller.twitterUsers != null) {
				controller.showTwitterUsers();
			} else {
				controller.facesLoaded = true;
				// scrollEnabled is static, so it stays off for every ChatGlobalFragment until some
				// code sets it back.
				ChatGlobalFragment.scrollEnabled = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
			controller.progressDialog.dismiss();
		}
	}
}
