/*
 * Handles a failed "before=" page request: it ends the refresh state and removes
 * controller.footerView, which loadFeed sets to the loading footer before queuing that request;
 * the append path opens no progress dialog.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class FeedErrorListener implements Response.ErrorListener {
	final TwitterController controller;

	FeedErrorListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ",
				error.getMessage());
		if ((this.controller.feedAdapter != null)
				&& (this.controller.listView != null)) {
			this.controller.feedAdapter.notifyDataSetChanged();
			this.controller.listView.onRefreshComplete();
			this.controller.listView
					.getRefreshableView()
					.removeFooterView(this.controller.footerView);
		}

	}
}
