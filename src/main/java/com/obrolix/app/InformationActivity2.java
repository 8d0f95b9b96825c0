/*
 * Detail screen for one programme. A tab bar (INFO, TWEETS, CHAT, TAGS) drives a fragment pager,
 * and the shared video player shrinks or restores depending on the tab. Orientation is switched by
 * enterFullscreen and exitFullscreen. The landscape and play flags go into saved state and are
 * read back in initViews, so the next onCreate picks the fullscreen-video or the portrait layout.
 * When a user is signed in, onCreate also asks the server for the current programme, with
 * responses going to the listener classes.
 */
package com.obrolix.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldeto.vuqio.adapters.MainPagerAdapter;
import com.zaldeto.vuqio.controller.TagsController;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.RankedItem;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.zaldeto.vuqio.rating.RatingPrompt;
import com.obrolix.app.util.DesEncryptor;
import com.zaldeto.vuqio.views.HelveticaNeueMediumTextView;
import com.zaldeto.vuqio.vuqioMediaPlayer.MyVideoView;
import com.zaldeto.vuqio.vuqioMediaPlayer.VideoPlayerManager;

import java.util.HashMap;

import org.json.JSONObject;

public class InformationActivity2 extends SherlockFragmentActivity implements ActionBar.TabListener{	

	private ViewPager pager;
	private MainPagerAdapter pagerAdapter;	
	private Context context;
	ActionBar actionBar;
	/**
	 * The array order matches the pager positions, so index 0 is INFO and 3 is TAGS in
	 * onTabSelected.
	 */
	private String[] tabTitles = { "INFO", "TWEETS", "CHAT", "TAGS"};
	public VideoPlayerManager videoPlayer;
	private MyVideoView videoView;
	private ProgressBar progressBar;
	/**
	 * True once a non-INFO tab has shrunk the video, so it is shrunk only once until INFO or
	 * onResume resets it.
	 */
	private boolean videoMinimized = false;
	private boolean landscape = false;
	/**
	 * Set when leaving landscape through back, so the portrait layout resumes playback.
	 */
	private boolean playOnResume = false;
	private ProgramSchedule program;
	private RankedItem programDetails;
	private RelativeLayout tagsContainer;
	private TagsController tagsController;
	private ViewPager tagsPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_aux);	

		// Must run first: it sets actionBar, videoPlayer, program and the restored landscape flag
		// that the layout choice below reads.
		initViews(savedInstanceState);
		initRatingPrompt();

		if (landscape) {
			showLandscapeLayout();
		} else {
			showPortraitLayout();			
		}

		// Only signed-in users, meaning a non-empty user id, trigger the current-programme
		// request.
		if (AppConfig.getUserId(getBaseContext()).compareTo("") != 0) {
			requestCurrentProgram(program.getProgramId());
		}

	}

	/**
	 * Tabs, the custom title and the tag controller exist only in this layout. In landscape
	 * tagsController stays null, which is why other methods check it.
	 */
	private void showPortraitLayout() {
		if (playOnResume) {
			Log.d("MyVideoView", "PLAY!!!!");
			videoPlayer.showVideo();						
			videoPlayer.playChannel();
		}

		actionBar.setHomeButtonEnabled(true);				
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);		
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customNav = inflater.inflate(R.layout.action_bar_info_program, null, false);
		((HelveticaNeueMediumTextView) customNav.findViewById(R.id.titleProgramActionBar)).setText(program.getName());
		((TextView) customNav.findViewById(R.id.hourProgramActionBar)).setText(program.getTimeRange());
		actionBar.setCustomView(customNav); 

		for (String tabTitle : tabTitles) {
			actionBar.addTab(actionBar.newTab()
					.setText(tabTitle)
					.setTabListener(this));
		}		
		tagsController = new TagsController(context, tagsContainer, tagsPager, program);
		tagsController.loadTags();
	}

	/**
	 * Fullscreen window, hidden action bar and the video view set to fullscreen make up the whole
	 * landscape UI.
	 */
	private void showLandscapeLayout() {
		Log.d("reproductor", "Landscape");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);					

		actionBar.hide();
		videoPlayer.playChannel();
		videoView.setFullScreen(true);
	}

	private void initRatingPrompt() {
		// The prompt needs at least 2 days since install, 3 recorded launches and 2 days since the
		// last prompt. recordLaunch counts this screen opening as a launch.
		RatingPrompt.getInstance(this)
		.setMinDaysSinceInstall(2)
		.setMinLaunchCount(3)
		.setMinDaysBetweenPrompts(2)
		.setCancelable(true)
		.setForce(false)
		.setListener(new RatingChoiceListener(this))
		.recordLaunch()
		;		

		RatingPrompt.showIfNeeded(this);	

	}

	private void initViews(Bundle savedInstanceState) {
		context = this;
		videoView = (MyVideoView) findViewById(R.id.videoViewContainer);
		progressBar = (ProgressBar) findViewById(R.id.progressSurface);
		program = (ProgramSchedule) getIntent().getSerializableExtra("Program");
		actionBar = getSupportActionBar();	
		videoPlayer = VideoPlayerManager.getInstance();
		videoPlayer.init(context, videoView, progressBar);
		pager = (ViewPager) findViewById(R.id.pagerInformation);		
		tagsPager = (ViewPager) findViewById(R.id.viewPagerTags);
		tagsContainer = (RelativeLayout) findViewById(R.id.viewPagerContainer);		
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

		// The adapter and page listener are attached only when the layout has the pager view.
		if (pager != null) {
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new InformationPageChangeListener(this));
		}

		// On a first launch there is no saved state, so both flags stay false and the portrait
		// layout is used.
		if (savedInstanceState != null) {
			landscape = savedInstanceState.getBoolean("landscape");
			playOnResume = savedInstanceState.getBoolean("play");
		}
	}
	

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// When the given tab is selected, show the tab contents in the
		// container
		int selectedTab = tab.getPosition();
		pager.setCurrentItem(selectedTab);
		// Video size is adjusted only while the player is visible: INFO restores the default size
		// and any other tab shrinks it once.
		if (videoPlayer.getVideoView().getVisibility() == View.VISIBLE) {
			Log.d("MyVideoView", "VISIBLE");
			if (selectedTab == 0) {
				Log.d("MyVideoView", "es info");
				videoMinimized = false;
				videoPlayer.switchToDefault();
			} else {
				Log.d("MyVideoView", "no es info");
				if (!videoMinimized) {
					Log.d("MyVideoView", "cambio a small");
					videoPlayer.switchToSmall();
					videoMinimized = true;
				}
			}
		}
		// The tag strip is hidden on the TAGS tab. On other tabs it is shown only once tags have
		// loaded.
		if (selectedTab == 3) {
			tagsContainer.setVisibility(View.GONE);
		} else {			
			if (tagsController != null && tagsController.tags != null && tagsController.tags.size() > 0) {
				tagsContainer.setVisibility(View.VISIBLE);				
			}
		}		
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.tweet, menu);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home leaves with a slide animation. Write-tweet opens the tweet screen if logged in,
		// otherwise the login screen with previous 4 and the programme so it can return.
		if (item.getItemId() == android.R.id.home) {
			overridePendingTransition(R.anim.move_toright, R.anim.calm);
			finish();
		} else if (item.getItemId() == R.id.writeTweet) {
			if (AppConfig.isLoggedIn(this)) {
				Intent intent = new Intent(this, TwitterAnswerActivity.class);
				intent.putExtra("Program", program);
				startActivity(intent);				
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("previous", 4);
				intent.putExtra("Program", program);
				startActivity(intent);
			}			
		}
		// Returning true consumes every menu item, including unhandled ones.
		return true;
	}	

	@Override
	public void onPause() {
		Log.d("VuqioMediaPlayer", "Onpause");
		if (tagsController != null) {
			tagsController.stopAutoScroll();
		}
		
		// Video and spinner are hidden while paused; showPortraitLayout or showLandscapeLayout
		// restarts playback after recreation.
		if (videoView.getVisibility() == View.VISIBLE) {
			videoView.setVisibility(View.GONE);
		}
		if (progressBar != null && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		super.onPause();
	}	

	@Override
	public void onResume() {
		Log.d("VuqioMediaPlayer", "OnResume");
		// Reset so the first non-INFO tab selected after resuming shrinks the video again.
		videoMinimized = false;
		if (tagsController != null) {
			tagsController.resumeAutoScroll();
		}
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The landscape and play flags stored here are what initViews reads in the next onCreate.
		savedInstanceState.putSerializable("Program", program);
		savedInstanceState.putBoolean("landscape", landscape);
		savedInstanceState.putBoolean("play", playOnResume);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the programme restored here replaces the one read from the
		// intent but does not resend the request.
		super.onRestoreInstanceState(savedInstanceState);
		program = (ProgramSchedule) savedInstanceState.getSerializable("Program");
		playOnResume = savedInstanceState.getBoolean("play");
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only leaves fullscreen: playback stops, playOnResume is set and the
		// screen rotates to portrait, where playback resumes.
		if (landscape) {
			playOnResume = true;
			videoPlayer.setPlaying(false);
			videoView.setFullScreen(false);
			exitFullscreen();
		} else {
			overridePendingTransition(R.anim.move_toright, R.anim.calm);
			finish();
		}
	}

	/**
	 * Called from onCreate with the programme id. The device id is encrypted before sending, and
	 * Volley sends a request with a JSON body as POST.
	 */
	public void requestCurrentProgram (String programName) {

		HashMap<String, String>jsonParams = new HashMap<String, String>();
		jsonParams.put(AppConfig.KEY_PROGRAM, programName);	
		jsonParams.put(AppConfig.KEY_USER_ID, AppConfig.getUserId(getBaseContext()));
		jsonParams.put(AppConfig.KEY_DEVICE, DesEncryptor.encrypt(AppConfig.getDeviceId(getBaseContext())));

		String url = AppConfig.API_URL + "api/programcurrent" ;

		JsonObjectRequest jsonRequest = new JsonObjectRequest(url, new JSONObject(jsonParams), 
				new InformationResponseListener(this), new InformationErrorListener(this));

		RequestQueueManager.getInstance().addToQueue(jsonRequest, "program-current");
	}

	public void setProgramDetails(RankedItem programDetails) {
		this.programDetails = programDetails;
	}

	/**
	 * Moves the player's layout into the tags container.
	 */
	public void attachVideoToTags() {
		Log.d("MyVideoView", "video infoActivity2 height: " + videoView.getHeight());		
		videoPlayer.layoutPlayer(tagsContainer);

	}

	/**
	 * Does nothing unless video is playing. Fragments are cleared before the orientation request
	 * so the landscape layout starts without them.
	 */
	public void enterFullscreen() {
		if (videoPlayer.isPlaying()) {
			pagerAdapter.clearFragments();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			
			landscape = true;
		}	
	}


	public void exitFullscreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		landscape = false;	
	}

	/**
	 * Fullscreen is reported as whether the player is playing, the same condition enterFullscreen
	 * checks.
	 */
	public boolean isVideoFullscreen() {		
		return videoPlayer.isPlaying();
	}

	/**
	 * Maps the rating dialog button to an analytics label: positive gives "ok", neutral gives
	 * "remind", and anything else, including dismissal, gives "cancel".
	 */
	void trackRateChoice(final int which)
	{
		com.google.analytics.tracking.android.EasyTracker.getInstance(context).send(com.google.analytics.tracking.android.MapBuilder.createEvent("alertdialog",
				"rate",
				which == DialogInterface.BUTTON_POSITIVE ? "ok" : (which == DialogInterface.BUTTON_NEUTRAL ? "remind" : "cancel"),
				null).build());
	}

}
