/*
 * Shows the TV guide tab: a pull-to-refresh program list driven by the shared ProgramGuideManager
 * instance, and a horizontal strip of nine days around today. onCreateView inflates the views and
 * sets showInitial, onStart calls refresh, and refresh builds the days, hands this fragment's
 * views to the manager and loads the guide. The static scrollView and timeImage are shared with
 * the listener classes and static helpers, so those work only after onCreateView and refresh have
 * run.
 */
package com.zaldeto.vuqio.infotab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.obrolix.app.R;
import com.zaldeto.vuqio.adapters.horizontal_hours.CenterLockHorizontalScrollview;
import com.zaldeto.vuqio.adapters.horizontal_hours.DayAdapter;
import com.zaldeto.vuqio.config.update.UpdateNotifier;
import com.zaldeto.vuqio.controller.ProgramGuideManager;
import com.zaldeto.vuqio.feed.DayItem;
import com.zaldeto.vuqio.fragments.FragmentDateSelector;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PrincipalTabFragment extends SherlockFragment implements
        OnRefreshListener<ListView> {
    /**
     * When true and the day strip already exists, refresh skips the rebuild and only shows the
     * time image; refresh clears it at the end.
     */
    public static boolean pendingReload = false;
    /**
     * Static so the listeners, ScrollRunnable and moveToDate can reach it; assigned only on
     * refresh's full path, so null before that.
     */
    static CenterLockHorizontalScrollview scrollView;
    static ImageView timeImage;
    ArrayList days;
    Context context;
    ProgramGuideManager timeline;
    PullToRefreshListView listView;
    boolean showInitial = false;
    private View rootView;
    private DayAdapter dayAdapter;

    /**
     * Requires refresh to have assigned scrollView, otherwise this throws NullPointerException.
     */
    public static void moveToDate(Date date) {

        Log.e("moverfecha", "fecha: " + date);
        scrollView.selectDate(date);
    }

    public static void setTimeImageHidden(boolean hidden) {
        if (hidden)
            timeImage.setVisibility(View.INVISIBLE);
        else
            timeImage.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentDateSelector.hideDate();
        rootView = inflater.inflate(R.layout.principaltab, container, false);

        context = inflater.getContext();

        timeImage = (ImageView) rootView.findViewById(R.id.imageTime);
        // The intent extra is the default; a saved state, when present, overrides it, so a cleared
        // flag survives recreation.
        showInitial = getActivity().getIntent()
                .getBooleanExtra("ini", false);
        if (savedInstanceState != null) {
            showInitial = savedInstanceState.getBoolean("ini");
        }
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.listview);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setRetainInstance(false);

        UpdateNotifier.getInstance().setContext(context);

        return rootView;
    }

    public void refresh() {

        FragmentDateSelector.hideDate();
        // Short path: the guide, day list and adapter from the previous full run stay as they are.
        if (pendingReload && scrollView != null) {
            setTimeImageHidden(false);
        } else {
            Log.d("return_principal", "initialize");
            buildDays();

            timeline = ProgramGuideManager.getInstance();
            timeline.setListView(listView);
            timeline.clearChannelOrder();
            Log.e("return_principal", "INI: " + showInitial);
            // The first run with ini set refreshes the guide, then drops the flag so later full
            // runs take the loadGuide branch.
            if (showInitial) {
                timeline.setContext(context);
                timeline.setRootView(rootView);

                timeline.refreshGuide(null, true);
                showInitial = false;
            } else {
                // Here the guide is loaded before the context and root view are handed to the
                // manager, the reverse of the branch above.
                timeline.loadGuide((Date) null, true);
                timeline.setContext(context);
                timeline.setRootView(rootView);
            }

            scrollView = (CenterLockHorizontalScrollview) rootView
                    .findViewById(R.id.scrollView);
            dayAdapter = new DayAdapter(getSherlockActivity(),
                    R.layout.viewitem, days);

            scrollView.setAdapter(getSherlockActivity(), dayAdapter);

            // Scrolls the strip to the current date 1000 ms after the adapter is set, through
            // ScrollRunnable.
            new Handler().postDelayed(new ScrollRunnable(this), 1000);

            timeImage.setOnClickListener(new TimeClickListener(this));
        }

        // Set on both paths, so pull-to-refresh reaches RefreshListener rather than the empty
        // onRefresh below.
        listView.setOnRefreshListener(new RefreshListener(this));

        pendingReload = false;

    }

    public void onStart() {
        super.onStart();
        refresh();
        EasyTracker tracker = EasyTracker.getInstance(context);
        tracker.set("&cd", "Guia TV");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {

        super.onStop();
        timeline = ProgramGuideManager.getInstance();
        timeline.hideLoadingDialog();
        EasyTracker.getInstance(context).activityStop((Activity) context);
    }

    /**
     * Does nothing; the list's refresh events go to the RefreshListener registered in refresh.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Builds nine DayItems, from three days before today to five after, each holding a weekday
     * label and the day of month.
     */
    public void buildDays() {
        days = new ArrayList<DayItem>();
        String[] weekdays = this.getResources().getStringArray(
                R.array.weekdays);

        DateFormat outputFormat = new SimpleDateFormat("dd");

        Date day = new Date(Calendar.getInstance().getTime().getTime()
                - (86400000 * 3));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        // i runs from weekday-3 to weekday+5; the smallest i is -2 (DAY_OF_WEEK 1), so i+6 is
        // never negative and the index stays in 0..6. For DAY_OF_WEEK 4, i goes 1..9, giving
        // indices 0..6, then 0 and 1.
        for (int i = weekday - 3; i < weekday + 6; i++) {

            Integer formatedDay = Integer.parseInt(outputFormat.format(day));

            Log.d("Social", "dia semana: " + weekdays[(i + 6) % 7]
                    + " Dia numero: " + formatedDay);
            DayItem item = new DayItem(weekdays[(i + 6) % 7], formatedDay);

            days.add(item);
            day = new Date(day.getTime() + 86400000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is shared through getInstance, so its adapter is released here when this
        // fragment is destroyed.
        timeline = ProgramGuideManager.getInstance();
        timeline.releaseAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("ini", showInitial);
    }
}
