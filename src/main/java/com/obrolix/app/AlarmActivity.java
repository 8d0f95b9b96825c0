/*
 * Shows the user's saved alarms in a pinned-section list, or an empty-state image when there are
 * none, under a custom action-bar title. onCreate reads the alarms from AlarmScheduler once and
 * wires the list to AlarmAdapter and AlarmItemClickListener. openProgram replaces this screen with
 * the program detail screen and marks it as opened from an alarm. The launching intent's
 * isPushAlarm flag decides where Up leads, and onStart reports the screen view to analytics.
 */
package com.obrolix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.alarm.AlarmAdapter;
import com.zaldeto.vuqio.alarm.AlarmScheduler;
import com.zaldeto.vuqio.alarm.PreferencesAlarmActivity;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.hb.views.PinnedSectionListView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public class AlarmActivity extends SherlockFragmentActivity  {

	/**
	 * Raw list built once in onCreate and shared with AlarmAdapter, so a later change to alarms is
	 * not reflected here unless the activity is recreated.
	 */
	List alarms;
	private AlarmScheduler alarmStore;
	/**
	 * Read only in onCreate from the launching intent, with false as the default when the extra is
	 * missing; when true, Up starts MainActivity before finishing this screen.
	 */
	private boolean isPushAlarm = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  mCustomView = inflater.inflate(R.layout.action_bar_vuqea, null, false);
        ((TextView) mCustomView.findViewById(R.id.titleProgramActionBarV)).setText("Alarmas");
        getSupportActionBar().setCustomView(mCustomView);
        alarmStore = new AlarmScheduler(this);
	    isPushAlarm = getIntent().getBooleanExtra("isPushAlarm", false);
        alarms = alarmStore.buildAlarmList();
	    // Only one of the list and the empty-state image is made visible; the other keeps whatever
	    // visibility the layout gives it.
	    if(alarms.size()>0){
	    	PinnedSectionListView programList = (PinnedSectionListView) findViewById(R.id.listAlarms);
        	programList.setVisibility(View.VISIBLE);
        	programList.setAdapter(new AlarmAdapter(this, alarms));
			programList.setOnItemClickListener(new AlarmItemClickListener(this));
	    }else{
	    	ImageView img = (ImageView) findViewById(R.id.imageAlarmas);
	    	img.setVisibility(View.VISIBLE);
	    }
    }
	
	public void openProgram(ProgramSchedule programSchedule){
		Intent intent = new Intent(this, ProgramInfoActivity.class);
		intent.putExtra("Program", programSchedule);
		// The "IsAlarm" extra lets ProgramInfoActivity tell that it was opened from this alarm
		// list.
		intent.putExtra("IsAlarm", true);
        startActivity(intent);
        // Finishing here means Back from the detail screen does not return to the alarm list.
        finish();
		// Called after startActivity and finish so that this transition replaces the default one.
		overridePendingTransition(R.anim.move_toright,R.anim.calm);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "Program23" extra is read only to log it. setIntent makes later getIntent calls
        // return this new intent, but isPushAlarm keeps the value read in onCreate.
        ProgramSchedule programSchedule = (ProgramSchedule) intent.getSerializableExtra("Program23");
        Log.d("db", "AlarmActivity: "+programSchedule.toString());
        setIntent(intent);
    }


    @Override
    public void onStart() {
        super.onStart();
        EasyTracker tracker = EasyTracker.getInstance((Context) this);
        // Setting "&cd" gives the screen name to this hit and to later hits sent through the same
        // tracker.
        tracker.set("&cd", "Alarmas");
        tracker.send(MapBuilder.createAppView().build());

    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance((Context) this).activityStop(this);
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getSupportMenuInflater().inflate(R.menu.alarm, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("Tags", "Heloo");
	    switch (item.getItemId()) {
	        case android.R.id.home:
            // Only when isPushAlarm is true does Up start MainActivity; otherwise it just finishes
            // and returns to whatever screen lies beneath.
            if(isPushAlarm){
                Intent intent = new Intent(this.getBaseContext(), MainActivity.class);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.move_toright,R.anim.calm);
            return true;
	        case R.id.action_settings:
	            Intent intent = new Intent(this, PreferencesAlarmActivity.class);
	            startActivity(intent);
	            return true;
	        default:
	            // Returning false leaves any other menu item for other handlers to process.
	            return false;
	    }
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_toright,R.anim.calm);
	}
}
