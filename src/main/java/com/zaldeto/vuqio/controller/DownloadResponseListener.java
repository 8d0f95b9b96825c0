/*
 * Handles a successful "after=" request, which loadFeed sends once mostRecentId is known.
 * prependTweets inserts the page at the top of controller.tweets, the feed is redrawn, and the
 * progress dialog is closed, also after a JSON error.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadResponseListener implements Response.Listener<JSONObject> {
	final TwitterController controller;

	DownloadResponseListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleDownloadResponse(response);
	}

	public void handleDownloadResponse(JSONObject response) {
		try {

			// toString(4) can throw JSONException, which the outer handler catches; the insert is
			// then skipped, but the dismissal below still runs.
			Log.d(TwitterController.logTag, "JSON" + response.toString(4));

			VolleyLog.v("Response:%n %s", response.toString(4));
			// re-read the response text as UTF-8
			try {

				byte[] byteRsponse = response.toString().getBytes();
				String strResp = new String(byteRsponse, "UTF-8");
				// If parsing fails, response keeps the object Volley delivered, so the insert
				// still runs.
				response = new JSONObject(strResp);

			} catch (UnsupportedEncodingException e) {
				Log.e(TwitterController.logTag, "1 :" + e.toString());
				e.printStackTrace();

			} catch (JSONException e) {
				Log.e(TwitterController.logTag, "2 :" + e.toString());
				e.printStackTrace();
			}

			this.controller.prependTweets(response);
			// The test is on the whole list, not on this page, so an earlier non-empty feed is
			// redrawn even when the page added nothing.
			if (this.controller.tweets.size() != 0) {
				Log.i("Execute", "numero de Tweets" + this.controller.tweets.size());
				this.controller.showTweets();

			}

		} catch (JSONException e1) {
			Log.e(TwitterController.logTag, e1.toString());
			e1.printStackTrace();
		}

		if ((this.controller.progressDialog != null)
				&& (this.controller.progressDialog
						.isShowing())) {
			this.controller.progressDialog.dismiss();
		}
	}
}
