/*
 * Handles an incremental tag download, requested with the recent tag id. It parses the array into
 * the controller's tags and shows them in the pager or list as the first load does, but with no
 * on-air badge and no no-tags image. When nothing new arrives, a pager screen hides the pager and
 * its layout. A list screen then just ends the refresh and keeps the real-time thread going.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;
import android.view.View;

import com.android.volley.VolleyLog;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

class TagsResponseListener implements Response.Listener {
	final TagsController controller;
	TagsResponseListener(TagsController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(Object response) {
		handleTags((JSONArray) response);
	}

	public void handleTags(JSONArray response) {

		try {
			VolleyLog.v("Response:%n %s", response.toString(4));
			
			try {
				// Re-parsed from the text round trip; on failure the array as received is kept.
				byte bytes[] = response.toString().getBytes();
				String text = new String(bytes, "UTF-8");
				response = new JSONArray(text);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			controller.fillTags(response);

			if (controller.tags != null) {
				Log.i(controller.logTag, "numero de Tags "
						+ controller.tags.size());

				if (controller.pager != null) {
					Log.d("Tag", "Pager no null");
					// showPager builds a new adapter from only the new tags, replacing the pager's
					// pages and restarting the auto scroll with the new count.
					controller.showPager();

				} else if (controller.listLayout != null) {

					// New rows are inserted above those from earlier loads.
					controller.fillList();
					controller.hideProgress();
					controller.startRealTime();
				} else {
					Log.e(controller.logTag, "Error: listview y pager a null");
				}
			} else {
				if (controller.pager != null) {
					controller.layout.setVisibility(View.GONE);
					controller.pager.setVisibility(View.GONE);

					Log.i(controller.logTag, "numero de Tags 0");

				} else if (controller.listLayout != null) {
					controller.scrollView.onRefreshComplete();
					controller.hideProgress();
					controller.startRealTime();

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared after handling, both on success and after a JSONException from toString(4).
		controller.requesting=false;
	}
}
