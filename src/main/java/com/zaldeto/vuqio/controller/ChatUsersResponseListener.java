/*
 * Volley success callback for one page of global chat users. It logs the pretty-printed answer,
 * hands the "faces" array to controller.parseUsers and stores least_recent_time as the next time
 * cursor. It then either asks for broadcast faces or shows the users. A missing key throws
 * JSONException and skips the rest of the try, but the progress dialog is still dismissed
 * afterwards.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of app users of the global chat. A page of fewer than 48 users is the last
 * one; after it the controller goes on with broadcast faces.
 */
class ChatUsersResponseListener implements Response.Listener<JSONObject> {
	final ChatController controller;

	ChatUsersResponseListener(ChatController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			VolleyLog.v("Response:%n %s", response.toString(4));
			JSONArray users = response.getJSONArray("faces");
			controller.parseUsers(users);
			controller.setTimeCursor(response.getString("least_recent_time"));
			// Only a short page ends user loading: 48 users leave usersLoaded false so another
			// page can follow, while 47 marks this page as the last.
			if (users.length() < 48) {
				controller.usersLoaded = true;
			}
			// With no one new to show no scroll asks for more, so the faces are asked for at once.
			if (users.length() == 0 || controller.users.isEmpty()) {
				controller.loadFaces(48);
			} else {
				controller.showUsers();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This sits outside the try so that a malformed answer still clears the spinner.
		if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
			controller.progressDialog.dismiss();
		}
	}
}
