/*
 * Shows the details of one scheduled program, passed in as a serialized ProgramSchedule, inside
 * the drawer-menu layout. onCreate fills a custom action bar with the program's name and time
 * range, tells the server which program is being viewed when a user id is stored, and then shows
 * fragment 5. The check-in handler posts a check-in and opens VuqeaActivity, or sends the user to
 * LoginActivity when no login is stored. A RESULT_OK return from InformationTagActivity sets a
 * flag that onResume uses to switch the info tab host to tab 3.
 */
package com.obrolix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.fragments.FragmentInfo;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.zaldeto.vuqio.popup.AlertHelper;
import com.obrolix.app.util.DesEncryptor;
import com.zaldeto.vuqio.views.HelveticaNeueMediumTextView;

import java.util.HashMap;

import org.json.JSONObject;

public class ProgramInfoActivity extends DrawerMenuActivity {


	/**
	 * Set in onActivityResult and consumed in onResume, which runs after it. The tab switch
	 * therefore happens once per result, when the activity comes back.
	 */
	boolean shouldSelectTab = false;
	ProgramSchedule program;
	String title;
	String hour;
	/**
	 * Read from the launching intent; the first onResume after launch clears it and only logs.
	 */
	boolean fromVitamioInit = false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.alertHelper = new AlertHelper(this);

	
		Log.e("Chat","Oncreate InfoActivity");
		
		//Los del actionBar
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setDisplayShowTitleEnabled(false);
	    actionBar.setHomeButtonEnabled(true);
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View customView = inflater.inflate(R.layout.action_bar_info_program, null,false);
	    
		
		// Precondition: the intent carries a ProgramSchedule under "Program". Without it, program
		// is null and the toString call below throws.
		program = (ProgramSchedule)getIntent().getSerializableExtra("Program");
		// returnToMain and finishOnAlarm are inherited fields; returnToMain makes the home button
		// start MainActivity before this activity finishes.
		this.returnToMain = this.getIntent().getBooleanExtra("isAlarmPush", false);
		this.fromVitamioInit = this.getIntent().getBooleanExtra("fromVitamioInitActivity", false);
		this.finishOnAlarm = this.getIntent().getBooleanExtra("IsAlarm", false);
		
		Log.d("db","InfoActivity: "+program.toString());
		
		title=program.getName();
		Log.e("Tag","Program: "+title);
		HelveticaNeueMediumTextView titleView = (HelveticaNeueMediumTextView)customView.findViewById(R.id.titleProgramActionBar);
		titleView.setText(this.title);
		
		
		TextView hourView = (TextView)customView.findViewById(R.id.hourProgramActionBar);
		hour=program.getTimeRange();
		Log.e("Tag","Program: "+hour);
		hourView.setText(this.hour);
		

		getSupportActionBar().setCustomView(customView);
		
		// A nonzero compareTo means the stored user id is not empty, so no program-current request
		// is sent without a user id.
		if (AppConfig.getUserId(this.getBaseContext()).compareTo("") != 0)
			this.requestCurrentProgram(program.getProgramId());

		
		// The drawer toggle uses the back arrow icon, and the home button flags are set again
		// after it has been created.
		this.drawerToggle = new DrawerToggle(this, this,
				(DrawerLayout) findViewById(R.id.drawer_layout),
				R.drawable.abs__ic_ab_back_holo_light, R.string.drawer_open,
				R.string.drawer_close);

		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.finishPending = true;
		super.showFragment(5);
	}



    /**
     * Posts the program id, the user id and the DesEncryptor-encrypted push id as JSON to
     * api/programcurrent, queued under the "program-current" tag. Despite the parameter name,
     * onCreate passes getProgramId(). The reply is only logged by the listener.
     */
    public void requestCurrentProgram(String programTitle) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(AppConfig.PROGRAM_KEY, programTitle);
        map.put(AppConfig.USER_ID_KEY, AppConfig.getUserId(this.getBaseContext()));
        map.put(AppConfig.PUSH_ID_KEY, DesEncryptor.encrypt(AppConfig.getPushId(this.getBaseContext())));

        String url = AppConfig.BASE_URL + "api/programcurrent";

        JSONObject requestBody = new JSONObject(map);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, requestBody,
                new ProgramCurrentResponseListener(this), new ProgramCurrentErrorListener(this));

        RequestQueueManager.getInstance().addToQueue(jsObjRequest, "program-current");
    }


    /**
     * Posts the program id and broadcast id, with the encrypted push id and the user id, to
     * api/programcheckin under the "program-checkin" tag. It reads this.program, so it must run
     * after onCreate or a state restore has set that field.
     */
    public void sendCheckin(){

        String programId = this.program.getProgramId();
        String broadcastId = this.program.getBroadcastId();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(AppConfig.PROGRAM_KEY, programId);
        map.put("broadcastId", broadcastId);
        map.put(AppConfig.PUSH_ID_KEY, DesEncryptor.encrypt(AppConfig.getPushId(this.getBaseContext())));
        map.put(AppConfig.USER_ID_KEY, AppConfig.getUserId(this.getBaseContext()));

        String url = AppConfig.BASE_URL+"api/programcheckin";

        JSONObject requestBody = new JSONObject(map);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, requestBody,
                new ProgramCheckinResponseListener(this), new ProgramCheckinErrorListener(this));

        RequestQueueManager.getInstance().addToQueue(jsObjRequest, "program-checkin");

    }


	
	/**
	 * With a Twitter login or another social login stored, this sends the check-in and opens
	 * VuqeaActivity with the program. Otherwise it opens LoginActivity and passes the program
	 * along.
	 */
	public void vuqea(View v)
	{
		if (AppConfig.isTwitterLoggedIn(this)||AppConfig.isSocialLoggedIn(this))
		{
		    Log.d("INFO3","Checkinnnnn");
		    sendCheckin();
			// The check-in is only queued, so VuqeaActivity opens without waiting for the server's
			// reply.
			Intent vuqeaActivity = new Intent(getBaseContext(), VuqeaActivity.class);
			vuqeaActivity.putExtra("Program", program);
			startActivity(vuqeaActivity);
		}
		else
		{
			// SINGLE_TOP reuses a LoginActivity that is already on top; "previous" 1 and the
			// program are passed to it as extras.
			Intent loginActivity = new Intent(getBaseContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			loginActivity.putExtra("previous", 1);
			loginActivity.putExtra("Program", program);
			startActivity(loginActivity);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.tweet, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value = true;
		Log.e("Chat","menu pulsado");
		switch (item.getItemId()) {
        case android.R.id.home:
           // When launched from an alarm push, the home button starts MainActivity first and then
           // finishes this screen with the slide-right animation.
           if (this.returnToMain){
        	   this.returnToMain = false;
        	   startActivity(new Intent(this.getBaseContext(), MainActivity.class));
           }
           this.finish();
           overridePendingTransition(R.anim.move_toright,R.anim.calm);
           break;
		// Only a Twitter login allows tweeting here; users with only another social login go to
		// LoginActivity with "previous" 4.
		case R.id.writeTweet:
			if (AppConfig.isTwitterLoggedIn(this)){

				Intent tweetIntent=new Intent(this,TwitterAnswerActivity.class);
			    tweetIntent.putExtra("Program", program);
				startActivity(tweetIntent);
	
			}else{
				Intent loginActivity = new Intent(this, LoginActivity.class);
				loginActivity.putExtra("previous", 4);
				loginActivity.putExtra("Program", program);
				startActivity(loginActivity);
			}
			break;
		default:
			value = false;
			break;
		}
		return value;
	}

	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.move_toright,R.anim.calm);
	}
	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Chat","Vuelve!!!!");
		// Only InformationTagActivity's result is handled here, and every other request code goes
		// to the base class. A null static tab host leaves the flag unset.
		if (requestCode==InformationTagActivity.REQUEST_CODE){
			if (resultCode==RESULT_OK){
				Log.e("Chat","Vuelve2!!!!");
				if (FragmentInfo.tabHost != null){
					shouldSelectTab = true;
				}
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
    }

	@Override
	public void onResume(){
		super.onResume();
		Log.d("Video","ON RESUMEEEEEEEEEEE");
		// The flag is cleared first so the switch runs once; the tab host was not null when the
		// flag was set.
		if (shouldSelectTab){
			shouldSelectTab = false;
			FragmentInfo.tabHost.setCurrentTab(3);
		}
		
		// This only clears the flag and logs the event.
		if (fromVitamioInit)
		{
			this.fromVitamioInit = false;
			Log.d("Video","IniVitmamio a true is video Play");
		}
			
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
	}

	@Override 
	public void onDestroy(){
		super.onDestroy();
	}
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
      // The program is saved alongside the base state so that onRestoreInstanceState can put the
      // same object back into the field after the activity is recreated.
      savedInstanceState.putSerializable("Program",this.program);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // This overwrites the program that onCreate read from the intent with the saved copy.
      this.program=(ProgramSchedule)savedInstanceState.getSerializable("Program");
};

}
