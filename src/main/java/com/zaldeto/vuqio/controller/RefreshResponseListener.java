/*
 * Handles the first feed page for a broadcast. prependTweets fills controller.tweets and sets the
 * id cursors, and the tweets are then shown in list or pager mode. The progress dialog is hidden
 * at the end, also when logging the response throws.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class RefreshResponseListener implements Response.Listener<JSONObject> {
	final TwitterController controller;

	RefreshResponseListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleRefreshResponse(response);
	}

	public void handleRefreshResponse(JSONObject response) {
		try {

			VolleyLog.v("Response:%n %s", response.toString(4));
			// re-read the response text as UTF-8
			try {

				byte[] byteRsponse = response.toString().getBytes();
				String strResp = new String(byteRsponse, "UTF-8");
				response = new JSONObject(strResp);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			this.controller.prependTweets(response);

			// A null viewPager means the list constructor was used, and that constructor also sets
			// noTweetsView; the panel is shown while the feed is still empty.
			if (this.controller.viewPager == null) {
				if (this.controller.tweets.size() != 0) {

					Log.i(TwitterController.logTag, "numero de Tweets" + this.controller.tweets.size());
					this.controller.noTweetsView.setVisibility(View.INVISIBLE);
					this.controller.showTweets();
				} else {
					this.controller.noTweetsView.setVisibility(View.VISIBLE);
				}
			} else if (this.controller.tweets.size() != 0) {
				this.controller.showTweets();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		this.controller.hideProgress();
	}
}
