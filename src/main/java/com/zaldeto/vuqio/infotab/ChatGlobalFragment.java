/*
 * Builds the global chat screen: it inflates a grid, hands it to a ChatController that loads the
 * first page, and attaches a scroll listener that receives this fragment. The static scrollEnabled
 * and loadingMore flags are shared by class rather than instance, so they are reset on every view
 * creation together with FragmentDateSelector. Analytics reports a screen view on start and stops
 * activity tracking on stop.
 */
package com.zaldeto.vuqio.infotab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obrolix.app.R;
import com.zaldeto.vuqio.controller.ChatController;
import com.zaldeto.vuqio.fragments.FragmentDateSelector;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class ChatGlobalFragment extends SherlockFragment {

	GridView gridView;

	String programName;

	ChatController controller;
	public int scrollPosition;

	Context context;

	/**
	 * Static, so every instance and the scroll listener see one shared value; onCreateView sets it
	 * back to true.
	 */
	public static boolean scrollEnabled = true;
	
	public static boolean loadingMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = inflater.getContext();

		// These resets run before the first load so that a recreated view starts from the top with
		// no load marked in progress.
		scrollPosition = 0;
		FragmentDateSelector.reset();							
		loadingMore = false;
		scrollEnabled = true;
		
		View v = inflater.inflate(R.layout.chat_global, container, false);
		
		gridView = (GridView) v.findViewById(R.id.gridImageGlobal);
		
		controller = new ChatController(v, gridView);
		controller.loadNext();
		
		gridView.setOnScrollListener(new ChatGlobalScrollListener(this));
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker tracker = EasyTracker.getInstance(context);
		// The screen name is "Chat-" plus programName when it is set, for example "Chat-News", and
		// otherwise just "Chat".
		if (programName != null) {
			tracker.set("&cd", "Chat-"+ programName);
		} else {
			tracker.set("&cd", "Chat");
		}
		tracker.send(MapBuilder.createAppView().build());

	}

	@Override
	public void onStop() {
		super.onStop();
		// The context comes from the inflater and must be an Activity, or this cast throws
		// ClassCastException.
		EasyTracker.getInstance(context).activityStop((Activity) context);
	}
}
