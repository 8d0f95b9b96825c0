/*
 * Holds the inflated tab view and the two child views that DiscoverTabFragment reads, so they can
 * be stored on a view's tag and reused.
 */
package com.zaldeto.vuqio.infotab;

import android.view.View;

import com.actionbarsherlock.internal.widget.IcsLinearLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

class DiscoverViewHolder {
	final DiscoverTabFragment owner;
	DiscoverViewHolder(final DiscoverTabFragment owner){
		this.owner = owner;
	}
	/**
	 * Root view returned by onCreateView; its tag points back to this holder.
	 */
	View view;
	PullToRefreshScrollView scrollView;
	IcsLinearLayout tagsLayout;
}
