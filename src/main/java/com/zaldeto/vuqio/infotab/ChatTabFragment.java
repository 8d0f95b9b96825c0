/*
 * Shows the users chatting about one program, taken from the serializable "Program" extra of the
 * hosting activity's intent. A ChatUsersController receives the view, grid, broadcast id and
 * program id and loads the first page. A ChatTabScrollListener is attached whether or not a
 * controller was created. The static flags are reset on each view creation, and analytics reports
 * a screen named after the program id.
 */
package com.zaldeto.vuqio.infotab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.controller.ChatUsersController;
import com.zaldeto.vuqio.fragments.FragmentDateSelector;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class ChatTabFragment extends SherlockFragment {

	GridView gridView;

	String programId;

	ChatUsersController controller;
	public int scrollPosition;

	Context context;

	public static boolean scrollEnabled = true;
	
	public static boolean loadingMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = inflater.getContext();

		scrollPosition = 0;
		// This reset and the two flag resets happen before any load, so a new view never inherits
		// another instance's paging state.
		FragmentDateSelector.reset();								
		loadingMore = false;
		scrollEnabled = true;
		
		View v = inflater.inflate(R.layout.chattab, container, false);
		
		gridView = (GridView) v.findViewById(R.id.gridImage);

		// The controller is created, and the first page loaded, only when the Program extra is
		// present and has a non-empty program id. Otherwise it stays null.
		ProgramSchedule program = (ProgramSchedule) getActivity().getIntent().getSerializableExtra("Program");
		if (program != null) {
			// The broadcast id is passed to the controller without any null or empty check.
			String broadcastId = program.getBroadcastId();

			programId = program.getProgramId();
			
			if(programId != null && !programId.equals("")) {
			
				TextView titleText = (TextView) v.findViewById(R.id.titleChat);
				// Non-empty hashtags switch the heading to the nearby-viewers text.
				if(!program.getHashtags().equals(""))
					titleText.setText("Gente viendo el programa cerca:");
				
				controller = new ChatUsersController(v, gridView, broadcastId, programId);
				controller.loadMore();
			}
		}
		
		// This listener is attached even when the controller stays null.
		gridView.setOnScrollListener(new ChatTabScrollListener(this));
		return v;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker tracker = EasyTracker.getInstance(context);
		// Only null is tested here, so an empty program id yields the screen name "Chat-" rather
		// than "Chat Program".
		if (programId != null) {
			tracker.set("&cd", "Chat-"+ programId);
		} else {
			tracker.set("&cd", "Chat Program");
		}
		tracker.send(MapBuilder.createAppView().build());

	}

	@Override
	public void onStop() {
		super.onStop();
		// Requires the inflater's context to be an Activity; otherwise this cast throws.
		EasyTracker.getInstance(context).activityStop((Activity) context);
	}
}
