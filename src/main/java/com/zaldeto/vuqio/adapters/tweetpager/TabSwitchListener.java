package com.zaldeto.vuqio.adapters.tweetpager;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.obrolix.app.InformationActivity2;
import com.zaldeto.vuqio.fragments.FragmentInfo;

/**
 * On click, selects tab index 1 (TWEETS): of the shared FragmentInfo tab host, or else of the
 * action bar of InformationActivity2.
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
		} else if (pagerAdapter.context instanceof InformationActivity2) {
			((InformationActivity2) pagerAdapter.context).getSupportActionBar().setSelectedNavigationItem(1);
		}
	}
}
