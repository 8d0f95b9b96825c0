/*
 * Shows the social feed for one broadcast. onCreateView reads the ProgramSchedule from the
 * launching intent, builds a TwitterController over the inflated view, starts the first feed load,
 * and wires pull-to-refresh, load-more and group-click listeners that read this fragment's context
 * and socialList. onStart and onStop report the screen to analytics, and onDestroy detaches the
 * list's views and drops the controller.
 */
package com.zaldeto.vuqio.infotab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obrolix.app.R;
import com.zaldeto.vuqio.controller.TwitterController;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.popup.AnimatedPopup;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

public class SocialTabFragment extends SherlockFragment implements
		OnRefreshListener<ExpandableListView> {

	Context context;
	ProgressDialog progressDialog = null;
	private View rootView;
	TwitterController socialList;
	private AnimatedPopup popup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Social", "Social Tab");
		rootView = inflater.inflate(R.layout.social_tab, container, false);
		context = inflater.getContext();

		// The launching intent must carry a ProgramSchedule under "Program"; without it item is
		// null and calculateElapsedPercent throws.
		ProgramSchedule item = (ProgramSchedule) getActivity().getIntent()
				.getSerializableExtra("Program");
		item.calculateElapsedPercent();
		// The broadcast id is used for every feed load and is captured by both listeners.
		final String broadcastId = item.getBroadcastId();

		popup = new AnimatedPopup(context);
		socialList = new TwitterController(context, rootView, item);

		// Starts the first load at once, with the same false flag that pull-to-refresh uses.
		socialList.loadFeed(broadcastId, false);

		socialList.getListView().setOnRefreshListener(
				new SocialRefreshListener(this, broadcastId));
		socialList.getListView().setOnLastItemVisibleListener(
				new SocialLoadMoreListener(this, broadcastId));

		socialList.getListView().getRefreshableView()
				.setOnGroupClickListener(new LoginRedirectGroupListener(this));
		return rootView;
	}

	/**
	 * Does nothing; refresh events go to the SocialRefreshListener registered in onCreateView.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
	}

	public void onStart() {
		super.onStart();
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.set("&cd", "Social");
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {

		super.onStop();
		// context comes from the inflater and is cast to Activity for the analytics stop call.
		EasyTracker.getInstance(context).activityStop((Activity) context);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Skips cleanup when the controller or its list view was never created; afterwards
		// owner.socialList is null for any listener still holding this fragment.
		if (socialList != null && socialList.getListView() != null) {
			socialList.getListView().removeAllViews();
			socialList = null;
		}

	}
}
