/*
 * Shows a program's detail screen: a four-tab FragmentTabHost (info, tweets, chat, live) alongside
 * a tags pager and a video surface. onCreateView reads the ProgramSchedule from the activity's
 * intent, builds the tabs and attaches a TabChangeListener, which reads and writes this fragment's
 * package-private fields surfaceView, videoShrunk, container and controller. When the intent's
 * goToDescubre extra is true it opens the fourth tab and creates no TagsController; otherwise the
 * controller loads tags into the pager. onPause stops the controller's auto-scroll and hides the
 * video and progress bar, and onResume resumes the scroll.
 */
package com.zaldeto.vuqio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.controller.TagsController;
import com.zaldeto.vuqio.infotab.ChatTabFragment;
import com.zaldeto.vuqio.infotab.DiscoverTabFragment;
import com.zaldeto.vuqio.infotab.InformationTabFragment;
import com.zaldeto.vuqio.infotab.SocialTabFragment;
import com.zaldeto.vuqio.views.MySurfaceView;

import java.lang.reflect.Field;

public class FragmentInfo extends SherlockFragment {

	private ViewPager viewPager;
	/**
	 * Wraps the tags pager; TabChangeListener hides it on tab4, and on other tabs shows it only
	 * once the controller has at least one tag.
	 */
	RelativeLayout container;
	private Context context;
	/**
	 * Stays null when the screen opens on the live tab, which is why onPause, onResume and
	 * TabChangeListener each check it.
	 */
	TagsController controller;
	private ProgramSchedule program;
	/**
	 * Static, so the current tab host is reachable without an instance; onDestroyView sets it back
	 * to null.
	 */
	public static FragmentTabHost tabHost;
	private boolean paused = false;
	private View indicatorView;
	MySurfaceView surfaceView;
    /**
     * Set by TabChangeListener after it shrinks the video, so moving between two non-tab1 tabs
     * does not shrink it a second time.
     */
    boolean videoShrunk = false;
    private ProgressBar progressBar;
    private boolean visible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Video", "onCreateView FragmentInfo");
		View view = inflater.inflate(R.layout.tabs, null);
		
		// Controlador de tags
		viewPager = (ViewPager) view.findViewById(R.id.viewPagerTags);
		this.container = (RelativeLayout) view.findViewById(R.id.viewPagerContainer);
		
		// Obtenemos el programa que ha intentado abrir el usuario
		program = (ProgramSchedule) getActivity().getIntent().getSerializableExtra("Program");
		setHasOptionsMenu(true);
		
		surfaceView = (MySurfaceView) view.findViewById(R.id.videoViewContainer);
		progressBar = (ProgressBar) view.findViewById(R.id.progressSurface);
		
		context = view.getContext();
		
		// Cargamos la vista y el layout de tabs
		tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		// setup must run before the tabs are added; the tab fragments become children of this
		// fragment.
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		
		((TabWidget) tabHost.findViewById(android.R.id.tabs)).setDividerDrawable(null);
		
		// Construimos los cuatro tabs: el texto del indicador y el fragment que abre cada uno
		TabHost.TabSpec infoTab = tabHost.newTabSpec("tab1");	
		indicatorView = inflater.inflate(R.layout.new_design_tabview, null);
		TextView nText = (TextView) indicatorView.findViewById(R.id.textTab);
		nText.setText("INFO");
		infoTab.setIndicator(indicatorView);
		tabHost.addTab(infoTab, InformationTabFragment.class, null);
		
		TabHost.TabSpec socialTab = tabHost.newTabSpec("tab2");	
		View socialView = inflater.inflate(R.layout.new_design_tabview, null);
		nText = (TextView) socialView.findViewById(R.id.textTab);
		nText.setText("TWEETS");
		socialTab.setIndicator(socialView);
		tabHost.addTab(socialTab, SocialTabFragment.class, null);
		
		TabHost.TabSpec chatTab = tabHost.newTabSpec("tab3");	
		View chatView = inflater.inflate(R.layout.new_design_tabview, null);
		nText = (TextView) chatView.findViewById(R.id.textTab);
		nText.setText("CHAT");
		chatTab.setIndicator(chatView);
		tabHost.addTab(chatTab, ChatTabFragment.class, null);
		
		TabHost.TabSpec liveTab = tabHost.newTabSpec("tab4");	
		View liveView = inflater.inflate(R.layout.new_design_tabview, null);
		nText = (TextView) liveView.findViewById(R.id.textTab);
		nText.setText("LIVE");
		liveTab.setIndicator(liveView);
		tabHost.addTab(liveTab, DiscoverTabFragment.class, null);
		
		// Registered before setCurrentTab(3) below, so opening straight on the live tab also runs
		// the listener and hides the tags container.
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
				
		// Si se pide, abrimos directamente el tab de descubre
		Boolean goToDescubre = (Boolean) getActivity().getIntent().getSerializableExtra("goToDescubre");
		// The extra comes back null when the intent lacks it, and unboxing null would throw, hence
		// the null check before the value is tested.
		if(goToDescubre != null && goToDescubre){
			// Le decimos al tabhost que enseñe la 4 ( o sea, descubre)
			tabHost.setCurrentTab(3);
		}
		else{
			// Creamos el controlador de tags
			controller = new TagsController(context, this.container, viewPager,
					program);
			controller.loadTags();
		}
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.find_menu, menu);
	}


    @Override
    public void onDetach() {
      super.onDetach();
      // Limpiamos por reflexión el child fragment manager del fragment
      try {
        // Same reflective reset as in FragmentDateSelector: the next getChildFragmentManager call
        // creates a new manager, and a missing or inaccessible field becomes a RuntimeException.
        Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
        field.setAccessible(true);
        field.set(this, null);

      } catch (NoSuchFieldException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
    
	public void onDestroyView(){
		super.onDestroyView();
		tabHost = null;
		if (viewPager != null){
			Log.i("Video", "onDestroyView FragmentInfo");
			// Empties the pager and drops the reference when the view is destroyed; the null check
			// lets a second call pass harmlessly.
			viewPager.removeAllViews();
			viewPager = null;
		}
	}
	
	@Override
	public void onPause() {
		Log.d("Video", "onPause FragmentInfo");
		if (controller != null){
			controller.stopAutoScroll();
		}
		// Each pause hides the video; TabChangeListener resizes it only while it is visible, so a
		// hidden video is left alone on tab switches.
		if (surfaceView.getVisibility() == View.VISIBLE) {
            surfaceView.setVisibility(View.GONE);
        }
		// isShown is true only if the bar and all its ancestors are visible.
		if (progressBar != null && progressBar.isShown()){
		    progressBar.setVisibility(View.GONE);
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d("Video", "onResume FragmentInfo");
		if(controller!=null)
			controller.resumeAutoScroll();
		super.onResume();
	}
}
