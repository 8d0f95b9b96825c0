/*
 * Triggers paging for the global chat grid through two static flags on ChatGlobalFragment that
 * every instance shares. scrollEnabled turns paging on or off, and loadingMore blocks new requests
 * while a page loads.
 */
package com.zaldeto.vuqio.infotab;

import android.widget.AbsListView;

/**
 * Endless scroll of the global chat grid: reaching its last item loads the next page.
 */
class ChatGlobalScrollListener implements AbsListView.OnScrollListener {
	final ChatGlobalFragment fragment;

	ChatGlobalScrollListener(ChatGlobalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * totalItemCount > 0 is needed because an empty grid reports 0 + 0 >= 0 and would otherwise
	 * load at once.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// loadingMore is cleared by the controller once the page is shown.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& ChatGlobalFragment.scrollEnabled && !ChatGlobalFragment.loadingMore) {
			// Set before loadNext so the scroll events that keep arriving during the load do not
			// request the same page again.
			ChatGlobalFragment.loadingMore = true;
			fragment.scrollPosition = firstVisibleItem;
			fragment.controller.loadNext();
		}
	}
}
