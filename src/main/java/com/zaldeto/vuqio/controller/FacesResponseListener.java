/*
 * Volley success callback that turns the "faces" array into users through controller.parseUsers
 * and puts them in controller.gridView through a new UserImageAdapter built with the controller's
 * context.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.zaldeto.vuqio.adapters.UserImageAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the faces of the broadcast (at most 4) in the grid of the info tab.
 */
class FacesResponseListener implements Response.Listener<JSONObject> {
	final TwitterController controller;

	FacesResponseListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			VolleyLog.v("Response:%n %s", response.toString(4));
			ArrayList users = this.controller.parseUsers(response.getJSONArray("faces"));
			// Each answer installs a fresh adapter, so the grid is replaced rather than appended
			// to. A missing "faces" key throws before this line, which leaves the grid unchanged.
			this.controller.gridView.setAdapter(new UserImageAdapter(this.controller.context, users));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
