/*
 * Applies the same paging rule as the global chat to a program chat grid, using static
 * scrollEnabled and loadingMore flags on ChatTabFragment that all its instances share.
 */
package com.zaldeto.vuqio.infotab;

import android.widget.AbsListView;

/**
 * Endless scroll of the program chat grid: reaching its last item loads the next page. Without a
 * program there is no controller and nothing is loaded.
 */
class ChatTabScrollListener implements AbsListView.OnScrollListener {
	final ChatTabFragment fragment;

	ChatTabScrollListener(ChatTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The totalItemCount > 0 check stops an empty grid, which reports 0 + 0 >= 0, from loading at
	 * once.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// loadingMore is cleared by the controller once the page is shown.
		if (fragment.controller != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& ChatTabFragment.scrollEnabled && !ChatTabFragment.loadingMore) {
			// Raised before loadMore so the scroll events that follow during the load cannot
			// request the page twice.
			ChatTabFragment.loadingMore = true;
			fragment.scrollPosition = firstVisibleItem;
			fragment.controller.loadMore();
		}
	}
}
