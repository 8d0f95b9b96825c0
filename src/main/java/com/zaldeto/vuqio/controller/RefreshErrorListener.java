/*
 * Handles a failed first feed request, sent by loadFeed while no mostRecentId is known: it logs
 * the error, ends any pull-to-refresh and closes the progress dialog that loadFeed opened in list
 * mode.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class RefreshErrorListener implements Response.ErrorListener {
	final TwitterController controller;

	RefreshErrorListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ",
				error.getMessage());
		// In pager mode listView is null, and feedAdapter is null until showTweets runs, so both
		// are checked.
		if ((this.controller.feedAdapter != null)
				&& (this.controller.listView != null)) {
			this.controller.feedAdapter.notifyDataSetChanged();
			this.controller.listView.onRefreshComplete();

		}

		if ((this.controller.progressDialog != null)
				&& (this.controller.progressDialog
						.isShowing())) {
			this.controller.progressDialog.dismiss();
		}
	}
}
