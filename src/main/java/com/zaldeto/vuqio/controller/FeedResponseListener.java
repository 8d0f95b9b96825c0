/*
 * Handles a "before=" page of older tweets. appendTweets parses the page into a fresh
 * pendingTweets list. A non-empty page is appended to the existing adapter through refreshAdapter,
 * while the first empty page marks the end of the feed and adds an end footer.
 */
package com.zaldeto.vuqio.controller;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.SocialPost;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class FeedResponseListener implements Response.Listener<JSONObject> {
	final TwitterController controller;

	FeedResponseListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleFeedResponse(response);
	}

	public void handleFeedResponse(JSONObject response) {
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

			// Reset before parsing so refreshAdapter adds only this page; appendTweets needs a
			// non-null list.
			this.controller.pendingTweets = new ArrayList();
			this.controller.appendTweets(response);

			if (this.controller.pendingTweets.size() != 0) {

				Log.i(TwitterController.logTag, "numero de Tweets" + this.controller.pendingTweets.size());
				// feedAdapter must already exist here, made by showTweets for the first page.
				this.controller.refreshAdapter();
			}

			else {

				Log.i(TwitterController.logTag, "numero de Tweets" + this.controller.pendingTweets.size());

				LayoutInflater frankinflater = (LayoutInflater) (controller.context)
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// no older tweets: show the end footer once
				if (!controller.endReached) {
					Log.i(TwitterController.logTag, "numero de Tweets meto el ultimo" + this.controller.pendingTweets.size());
					// Once true, later empty pages add no second footer.
					controller.endReached = true;
					controller.footerView = frankinflater.inflate(R.layout.end_view_social, null);

					// The SocialPost is the footer's data item, and false makes the footer not
					// selectable.
					controller.listView
							.getRefreshableView()
							.addFooterView(controller.footerView,
									new SocialPost(), false);

					// ListView on Android releases before API 19 only shows footers added before
					// setAdapter, so the adapter is set again after adding one.
					controller.listView
							.getRefreshableView()
							.setAdapter(controller.feedAdapter);

					// Moves list position getGroupCount() - 1 to the top edge, for example
					// position 29 for 30 groups, so the end of the feed is in view.
					controller.listView
							.getRefreshableView()
							.setSelectionFromTop(
									(controller.feedAdapter.getGroupCount() - 1),
									0);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
