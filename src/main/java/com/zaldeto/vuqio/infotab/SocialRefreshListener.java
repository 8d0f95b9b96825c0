/*
 * Handles pull-to-refresh on the social feed: sets the last-updated label to the current
 * abbreviated date and time, then reloads the feed for the broadcast id captured at construction.
 */
package com.zaldeto.vuqio.infotab;

import android.text.format.DateUtils;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class SocialRefreshListener implements OnRefreshListener<ExpandableListView> {
	final SocialTabFragment owner;
	private final String broadcastId;

	SocialRefreshListener(SocialTabFragment owner, String broadcastId) {
		this.owner = owner;
		this.broadcastId = broadcastId;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

		String label = DateUtils.formatDateTime(owner.context,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Passes false, as the first load in SocialTabFragment does, unlike the true used when
		// loading more.
		owner.socialList.loadFeed(broadcastId, false);
	}
}
