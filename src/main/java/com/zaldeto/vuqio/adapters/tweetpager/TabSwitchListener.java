package com.zaldeto.vuqio.adapters.tweetpager;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.zaldeto.vuqio.fragments.FragmentInfo;

/**
 * On click, selects tab index 1 of the shared FragmentInfo tab host. It does nothing while that
 * host is null.
 */
class TabSwitchListener implements View.OnClickListener {

	final TweetInfoPagerAdapter pagerAdapter;

	TabSwitchListener(TweetInfoPagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	public void onClick(View v) {
		FragmentTabHost tabHost = FragmentInfo.tabHost;
		if (tabHost != null) {
			tabHost.setCurrentTab(1);
		}
	}
}
