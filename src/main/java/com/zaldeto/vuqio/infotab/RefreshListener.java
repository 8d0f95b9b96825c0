/*
 * Handles pull-to-refresh on the guide list: it stamps the current abbreviated date and time as
 * the last-updated label, zeroes the manager's saved scroll position, then moves the day strip
 * back to today.
 */
package com.zaldeto.vuqio.infotab;

import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class RefreshListener implements OnRefreshListener<ListView> {
	final PrincipalTabFragment owner;

	RefreshListener(PrincipalTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		String label = DateUtils.formatDateTime(owner.context,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		Log.d("Social", "Refresh listView");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		if (owner.timeline != null) {
			owner.timeline.setSavedFirstPosition(0);
			owner.timeline.setSavedTopOffset(0);
		}
		// Uses the static scrollView, so refresh must have assigned it first.
		PrincipalTabFragment.scrollView.resetToToday();

	}
}
