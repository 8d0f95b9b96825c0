/*
 * Shows a Twitter author's profile for a post passed in by intent: name, @ screen name, circular
 * avatar and an action bar titled with the author. The SocialPost extra tweet must be present,
 * since onCreate and setupActionBar read from it directly. The Program extra is stored alongside
 * it. Further details are loaded off the main thread by ProfileTwitterLoadRunnable, which receives
 * this activity and the post.
 */
package com.obrolix.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.controller.TwitterController;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.SocialPost;
import com.obrolix.app.util.CircleTransform;
import com.zaldeto.vuqio.views.HelveticaNeueMediumTextView;
import com.zaldeto.vuqio.views.HelveticaNeueRegularTextView;
import com.squareup.picasso.Picasso;

import twitter4j.User;

public class ProfileTwitterActivity extends SherlockActivity {

	private SocialPost tweet;
	TwitterController controller;
	ProgramSchedule program;
	RelativeLayout headerLayout;
	boolean isFollowing = false;
	User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_twitter);
		/*Recibe el objeto del microPost*/
		tweet = (SocialPost) getIntent().getSerializableExtra("tweet");
		program = (ProgramSchedule) getIntent().getSerializableExtra("Program");
		controller = new TwitterController(getBaseContext());
		
		
		HelveticaNeueMediumTextView name = (HelveticaNeueMediumTextView)findViewById(R.id.nameUserProfileTw);
		name.setText(tweet.getAuthor());
		HelveticaNeueRegularTextView screenName = (HelveticaNeueRegularTextView)findViewById(R.id.screenNameUserProfileTw);
		screenName.setText("@" + tweet.getScreenName());
		
		setupActionBar();	
		
		ImageView profileImage = (ImageView)findViewById(R.id.imageProfileUserTwitter);
		String picture = tweet.getAvatarUrl();
		// Without an avatar URL the image view keeps its layout default. With one, tagdefault
		// shows until Picasso has loaded the image and cropped it to a circle.
		if (picture != null) {
			Picasso
					.with(getBaseContext())
					.load(picture)
					.placeholder(R.drawable.tagdefault)
					.transform(new CircleTransform())
					.into(profileImage);
		}
		// Runs after the views are filled, so the post's data is already on screen while the
		// thread works.
		fetchUserDetails(tweet);
		
	}
	
	
	@Override
    public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.move_toright, R.anim.calm);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.move_toright, R.anim.calm);
			
			return true;
		}

		return false;
	}
	
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	public void setupActionBar(){
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);	
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		View actionBarView = inflater.inflate(R.layout.action_bar_user_twitter, null, false);
		
		HelveticaNeueMediumTextView actionBarText = (HelveticaNeueMediumTextView) actionBarView.findViewById(R.id.UsernameTW);
		actionBarText.setText(tweet.getAuthor());
		
		getSupportActionBar().setCustomView(actionBarView);
	}
	
	public void fetchUserDetails(SocialPost tweet){
		// A plain thread is used, so anything the runnable does to views must be posted back to
		// the UI thread.
		Thread t = new Thread(new ProfileTwitterLoadRunnable(this, tweet));
		t.start();
	}
}
