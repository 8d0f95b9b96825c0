/*
 * Shows the live tags tab for the program in the activity's "Program" extra. onCreateView cancels
 * pending requests tagged "borrado_tags_pager", reuses a DiscoverViewHolder found on the
 * container's tag or inflates a new one, and builds a fresh TagsController. The controller's
 * real-time updates start in onResume and stop in onStop. A DiscoverRefreshListener reaches the
 * same controller and context through package-private fields.
 */
package com.zaldeto.vuqio.infotab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsLinearLayout;
import com.obrolix.app.R;
import com.zaldeto.vuqio.controller.TagsController;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class DiscoverTabFragment extends SherlockFragment {

	Context context;
	private ProgramSchedule program;
	TagsController controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//Cancelo la query para la query del pager sobre borrado
		RequestQueueManager.getInstance().cancelAll("borrado_tags_pager");
		
		DiscoverViewHolder holder;

		// The extra must be present, since calculateElapsedPercent is called on it without a null
		// check.
		program = (ProgramSchedule) getActivity().getIntent().getSerializableExtra("Program");
		program.calculateElapsedPercent();
		
		// A holder is reused only if the container's tag is one; otherwise a new view is inflated
		// and the holder is stored on that view's tag.
		if (container != null && container.getTag() instanceof DiscoverViewHolder) {
			    Log.i("Tag","Else onCreateView");
			    holder = (DiscoverViewHolder) container.getTag();
		} else {
				Log.i("Tag","If onCreateView");
			    holder = new DiscoverViewHolder(this);
		        holder.view = inflater.inflate(R.layout.descubre_tab, container, false);
				holder.scrollView = (PullToRefreshScrollView) holder.view.findViewById(R.id.scrollTags);
		        holder.tagsLayout = (IcsLinearLayout) holder.view.findViewById(R.id.listTags);
		        holder.view.setTag(holder);
		}
		    
		// The context is taken from the holder's view, so a reused holder supplies the context of
		// its earlier inflation.
		context = holder.view.getContext();

		// A new controller is created on every call, even when the holder and its views are
		// reused.
		controller = new TagsController(context, holder.view, holder.tagsLayout, program, holder.scrollView);
		controller.showProgress();

		holder.scrollView.setOnRefreshListener(new DiscoverRefreshListener(this));
		
		return holder.view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Tag","onResume");
		// Matches the stopRealTime call in onStop, so real-time updates run only while the
		// fragment is resumed.
		controller.startRealTime();
	}

	@Override
	public void onStop() {
		super.onStop();
		controller.stopRealTime();
		Log.d("Tag","Onstop");
		// The context must be an Activity for this cast to succeed.
		EasyTracker.getInstance(context).activityStop((Activity) context);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.set("&cd", "Live");
		tracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    Log.i("Tag","onDestroyVIew DescubreTab");
	    ((ViewGroup) getView()).removeAllViews();
	    if(controller != null)
	    	controller = null;
	    
	    if(getView().getTag() instanceof DiscoverViewHolder)
	    	Log.i("Tag", "ES ViewHolder");
	    
	    
	}

}
