/*
 * Handles the first tag download of a TagsController, which loadTags requests when no recent tag
 * id is known. It parses the JSON array into the controller's tags. It then shows them either in
 * the pager or as rows in the list layout, or shows the empty state when nothing came back. List
 * screens also start the controller's real-time thread, and the requesting flag is cleared once
 * handling ends.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyLog;
import com.android.volley.Response;
import com.obrolix.app.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

 class FirstTagsResponseListener implements Response.Listener {
	final TagsController controller;
	FirstTagsResponseListener(TagsController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(Object response) {
		handleFirstTags((JSONArray) response);
	}

	public void handleFirstTags(JSONArray response) {

		try {
			// toString(4) is the only call in this outer try that declares JSONException; if it
			// throws, the catch below hides the progress dialog and no tags are shown.
			VolleyLog.v("Response:%n %s", response.toString(4));
			
			try {
				// The text is turned into bytes and back and parsed again; response is only
				// replaced when that parse succeeds, so on failure the array as received is used.
				byte bytes[] = response.toString().getBytes();
				String text = new String(bytes, "UTF-8");
				response = new JSONArray(text);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// fillTags leaves tags null for an empty array, and otherwise stores the tags and the
			// first tag's id as the recent id, so the next loadTags asks only for newer tags.
			controller.fillTags(response);
			if (controller.tags != null) {
				Log.d(controller.logTag, "ENTRA");
				// The pager is checked first, so a controller built with the pager constructor
				// never reaches the list branch.
				if (controller.pager != null) {

					controller.showPager();

				} else if (controller.listLayout != null) {
				
					// The on-air badge shows only for location "3" or "510" with an elapsed percent strictly
					// between 0 and 100.
					if((controller.broadcast.getServiceId().equals("3")||controller.broadcast.getServiceId().equals("510")) && (controller.broadcast.getElapsedPercent()>0 && controller.broadcast.getElapsedPercent()<100)){
						Log.d("Tag", "ON AIRRRR: "+controller.broadcast.getElapsedPercent());
						ImageView onAir=(ImageView)controller.view.findViewById(R.id.onAir);
						onAir.setVisibility(View.VISIBLE);
					}
					// Rows replace the placeholder a load without tags showed.
					controller.view.findViewById(R.id.noTags).setVisibility(View.GONE);
		
				controller.fillList();
				controller.hideProgress();
				// startRealTime creates the shared thread only when none exists, so repeated loads
				// do not start more loops.
				controller.startRealTime();
			} else {
				Log.e(controller.logTag, "Error: listview y pager a null");
			}
		} else {
			// With no tags, a pager screen only logs and leaves the pager and its layout as they
			// are.
			if (controller.pager != null) {

				Log.i(controller.logTag, "numero de Tags 0");

			} else if (controller.listLayout != null) {
				Log.d("Tag", "NO HAY NADAAA INFLAAAAA");
				ImageView noTagsImage = (ImageView) controller.view
						.findViewById(R.id.noTags);
				noTagsImage.setVisibility(View.VISIBLE);
				Log.d("Tag", "Llamo al hilo");

				controller.hideProgress();
				// The pull-to-refresh spinner is ended here because fillList, which ends it when
				// there are tags, is skipped.
				controller.scrollView.onRefreshComplete();
				controller.startRealTime();

			} else {
				Log.e("Tag", "PORQUE ENTRA AQ\u00cd\u00bf?\u00bf?\u00bf?");
				controller.hideProgress();
			}
		}

	} catch (JSONException e) {
		controller.hideProgress();
		e.printStackTrace();
	}
	// Cleared after handling, both on success and after the JSONException path.
	controller.requesting=false;
}
}
