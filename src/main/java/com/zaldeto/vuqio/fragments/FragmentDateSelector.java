/*
 * Hosts a two-tab screen, a guide tab and a chat tab, in a child FragmentTabHost. It also keeps
 * static handles to a date badge image and two date text views, so code elsewhere can animate and
 * relabel them without an instance. onCreateView inflates the layout, stores the views and loads
 * three animations; onResume looks the views up again in the activity. showDate and hideDate
 * switch between the big and small text, tracked by bigVisible. Only reset checks the stored views
 * for null, so the other static methods need onCreateView to have run first.
 */
package com.zaldeto.vuqio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obrolix.app.R;
import com.zaldeto.vuqio.infotab.ChatGlobalFragment;
import com.zaldeto.vuqio.infotab.PrincipalTabFragment;

import java.lang.reflect.Field;

public class FragmentDateSelector extends SherlockFragment {

	private FragmentTabHost tabHost;
	/**
	 * Static so the static methods can reach it; it is assigned in onCreateView and again in each
	 * onResume.
	 */
	private static ImageView dateSelector;
	private static TextView bigDateText, smallDateText;
	private static Animation zoomIn,zoomInText, zoomOut;
	/**
	 * True from showDate until hideDate; while it is true showDate does nothing, so repeated calls
	 * don't restart the zoom-in.
	 */
	private static boolean bigVisible = false;
	/**
	 * Points at the most recently created instance, set in each onCreateView.
	 */
	public static Fragment current;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabs_principal, null);
		current = this;
		bigDateText = (TextView) view.findViewById(R.id.dateSelectorTextBig);
		smallDateText = (TextView) view.findViewById(R.id.dateSelectorTextSmall);
		dateSelector = (ImageView) view.findViewById(R.id.dateSelector);
		zoomIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom_in);
		zoomInText = AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom_in_text);
		zoomOut = AnimationUtils.loadAnimation(view.getContext(), R.anim.zoom_out);

		// Cargamos la vista y el layout de tabs
		tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		// setup must come before any addTab; each tab's content is a child fragment placed in
		// realtabcontent.
		tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

		((TabWidget) tabHost.findViewById(android.R.id.tabs)).setDividerDrawable(null);

		// Construimos los dos tabs: el texto del indicador y el fragment que abre cada uno
		TabHost.TabSpec guideTab = tabHost.newTabSpec("tab1");	
		View indicatorView = inflater.inflate(R.layout.new_design_tabview, null);
		TextView nText = (TextView) indicatorView.findViewById(R.id.textTab);
		nText.setText("GUIA TV");
		guideTab.setIndicator(indicatorView);
		tabHost.addTab(guideTab, PrincipalTabFragment.class, null);

		TabHost.TabSpec chatTab = tabHost.newTabSpec("tab2");	
		indicatorView = inflater.inflate(R.layout.new_design_tabview, null);
		nText = (TextView) indicatorView.findViewById(R.id.textTab);
		nText.setText("CHAT");
		chatTab.setIndicator(indicatorView);
		tabHost.addTab(chatTab, ChatGlobalFragment.class, null);
		
		setHasOptionsMenu(true);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// These lookups search the activity's whole view hierarchy rather than this fragment's
		// view; if the ids are not found there, the fields become null.
		bigDateText = (TextView) getActivity().findViewById(R.id.dateSelectorTextBig);
		smallDateText = (TextView) getActivity().findViewById(R.id.dateSelectorTextSmall);
		dateSelector = (ImageView) getActivity().findViewById(R.id.dateSelector);
	}

	/**
	 * Shows the badge, starts zoomIn and swaps the small text for the big one, only when the big
	 * text is not already showing.
	 */
	public static void showDate(){
		if (!bigVisible){
			dateSelector.setVisibility(View.VISIBLE);
			dateSelector.startAnimation(FragmentDateSelector.zoomIn);
			bigDateText.setVisibility(View.VISIBLE);
			smallDateText.setVisibility(View.INVISIBLE);
			bigVisible = true;			
		}
	}

	/**
	 * Unlike showDate there is no guard: each call replays zoomOut and shows the small text, even
	 * when it is already showing.
	 */
	public static void hideDate(){
		dateSelector.setVisibility(View.VISIBLE);
		dateSelector.startAnimation(FragmentDateSelector.zoomOut);
		bigDateText.setVisibility(View.INVISIBLE);
		smallDateText.setVisibility(View.VISIBLE);
		bigVisible = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Limpiamos por reflexión el child fragment manager del fragment
		try {
			// Clears the support Fragment's private child manager field by name once detached, so
			// the next getChildFragmentManager call creates a new manager; a missing or
			// inaccessible field becomes an unchecked RuntimeException.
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
	}
	
	/**
	 * Writes both views, so whichever size is visible shows the same text; it throws
	 * NullPointerException if the views were never stored.
	 */
	public static void setDateText(String text){
		Log.d("ANIM", "settext");
		bigDateText.setText(text);
		smallDateText.setText(text);
	}

	/**
	 * Each view is null-checked, so this can run before any view exists; clearAnimation stops a
	 * running zoom so the badge stays hidden.
	 */
	public static void reset() {
		if (bigDateText != null)
			bigDateText.setVisibility(View.INVISIBLE);
		if (smallDateText != null)
			smallDateText.setVisibility(View.INVISIBLE);
		if (dateSelector != null){
			dateSelector.clearAnimation();
			dateSelector.setVisibility(View.INVISIBLE);
		}
	}
}
