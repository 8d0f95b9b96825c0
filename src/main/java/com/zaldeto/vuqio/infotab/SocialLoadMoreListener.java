/*
 * When the last row of the social feed becomes visible, loads the broadcast's feed again with
 * loadFeed's second argument true, unless the controller reports the end reached.
 */
package com.zaldeto.vuqio.infotab;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class SocialLoadMoreListener implements OnLastItemVisibleListener {
	final SocialTabFragment owner;
	private final String broadcastId;

	SocialLoadMoreListener(SocialTabFragment owner, String broadcastId) {
		this.owner = owner;
		this.broadcastId = broadcastId;
	}

	@Override
	public void onLastItemVisible() {
		if (!owner.socialList.isEndReached())
			owner.socialList.loadFeed(broadcastId, true);
	}
}
