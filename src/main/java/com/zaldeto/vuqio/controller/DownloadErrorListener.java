/*
 * Handles a failed "after=" request queued by loadFeed: it logs the error, ends the
 * pull-to-refresh state and closes the progress dialog, so the screen does not stay in its loading
 * state.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class DownloadErrorListener implements Response.ErrorListener {
	final TwitterController controller;

	DownloadErrorListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VolleyLog.e("Error: ",
				error.getMessage());
		// feedAdapter exists only once showTweets has run in list mode, and listView only with the
		// list constructor, so in pager mode this step is skipped.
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
