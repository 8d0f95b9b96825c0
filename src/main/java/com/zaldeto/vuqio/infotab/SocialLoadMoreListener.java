package com.zaldeto.vuqio.infotab;

import com.handmark.pulltorefresh.library.j;

class SocialLoadMoreListener implements j {
	final SocialTabFragment owner;
	private final String programName;

	SocialLoadMoreListener(SocialTabFragment owner, String programName) {
		this.owner = owner;
		this.programName = programName;
	}

	@Override
	public void a() {
		// Stops paging once isEndReached is true; otherwise loads with true, unlike refresh.
		if (!owner.socialList.isEndReached())
			owner.socialList.loadFeed(programName, true);
	}
}
