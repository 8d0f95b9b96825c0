/*
 * Handles a pull-to-refresh on the tags scroll view. It stamps the loading header with the current
 * date and time, then asks the owning fragment's TagsController to stop real-time updates, show
 * progress and reload the tags, in that order.
 */
package com.zaldeto.vuqio.infotab;

import android.text.format.DateUtils;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DiscoverRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	final DiscoverTabFragment owner;
	DiscoverRefreshListener(final DiscoverTabFragment owner){
		this.owner = owner;
	}

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // FORMAT_ABBREV_ALL shortens the month and weekday names in the label.
        String label = DateUtils.formatDateTime(owner.context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Calls go through owner.controller, so they fail if the fragment's controller has been
        // set to null.
        owner.controller.stopRealTime();
        owner.controller.showProgress();
        owner.controller.loadTags();
    }

}
