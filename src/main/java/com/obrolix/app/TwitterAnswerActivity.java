/*
 * Builds a reply or quote tweet for a TV program passed in the intent as Program. onCreate fills a
 * custom action bar with the program name and time range, shows the logged-in user's name, handle
 * and round avatar from AppConfig, pre-fills the editable input and stamps the current time. The
 * menu hands its count item to the input field. The send item publishes the text with the
 * program's broadcast id when the connection checker reports a link and the text is 1 to 140
 * characters.
 */
package com.obrolix.app;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.popup.AnimatedPopup;
import com.obrolix.app.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

public class TwitterAnswerActivity extends SherlockFragmentActivity {

	private ImageView avatarView;
	private TextView nameView;
	private TextView screenNameView;
	private TextView timeView;
	private com.zaldeto.vuqio.controller.TwitterController tweetController;
	private AnimatedPopup errorHelper;
	private Bundle savedState;
	private com.zaldeto.vuqio.controller.ConnectionChecker connectionChecker;
	private String imageUrl;
	private String screenName;
	private com.zaldeto.vuqio.controller.ExtendedEditText tweetInput;
	private ProgramSchedule program;
	private ArrayList mentions;

	String[] monthNames = { "Enero", "Febrero", "Marzo", "Abril", "Mayo",
			"Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre",
			"Diciembre" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Asks the window to keep the soft keyboard visible, so it opens over the pre-filled
		// input.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this.getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_answer_tweet, null, false);

		// The Program extra is required: its name and time range are read without a null check,
		// both for the action bar here and for the text and broadcast id later.
		program = (ProgramSchedule) getIntent().getSerializableExtra("Program");
		String programName = program.getName();
		Log.e("Tag", "Program: " + programName);
		TextView tvProgramName = (TextView) v
				.findViewById(R.id.titleProgramActionBarAnswer);
		tvProgramName.setText(programName);

		TextView tvProgramTime = (TextView) v
				.findViewById(R.id.hourProgramActionBarAnswer);
		String time = program.getTimeRange();
		Log.e("Tag", "Program: " + time);
		tvProgramTime.setText(time);

		getSupportActionBar().setCustomView(v);

		this.errorHelper = new AnimatedPopup(this);
		this.tweetController = new com.zaldeto.vuqio.controller.TwitterController(
				this);
		setContentView(R.layout.twitter_answer_activity);
		savedState = savedInstanceState;
		connectionChecker = new com.zaldeto.vuqio.controller.ConnectionChecker(
				this);

		//****Esto es solo para correr la aplicacion en lineas principales sin tener que crear un Hilo 
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		nameView = (TextView) findViewById(R.id.textName);
		nameView.setText(AppConfig.getUserName(this.getBaseContext()));

		screenNameView = (TextView) findViewById(R.id.textScreenName);
		screenNameView.setText("@" + AppConfig.getScreenName(this));

		screenName = (String) getIntent().getSerializableExtra("screen_name");
		// A missing screen_name becomes an empty string, so the mention loop below starts from ""
		// rather than from null.
		if (screenName == null)
			screenName = "";

		tweetInput = (com.zaldeto.vuqio.controller.ExtendedEditText) findViewById(R.id.textStatusTwitter);

		String citar = (String) getIntent().getSerializableExtra("citar");
		mentions = getIntent().getStringArrayListExtra("mentions");
		String inputText;

		String url = getResources().getString(R.string.web_vuqio);

		// The quote text takes priority over mentions, and mentions take priority over the plain
		// program name. For example, screen_name "ana" with mentions "@b" and "@c" and program
		// "Show" gives "ana @b @c Show", then a space and the site URL from resources.
		if (citar != null) {
			inputText = citar + " " + url;
		} else if(mentions != null){
		
			for (String mention : (ArrayList<String>) mentions) {
				screenName += " " + mention;
			}
			inputText = screenName + " " + program.getName() + " " + url;
		}
		else {
			inputText = program.getName() + " " + url;
		}
		tweetInput.setText(inputText);
		// Places the cursor after the last character so typing continues at the end of the
		// pre-filled text.
		tweetInput.setSelection(inputText.length());

		imageUrl = AppConfig.getImageUrl(this);
		avatarView = (ImageView) findViewById(R.id.imagePerfilTwitter);
		if (imageUrl != null) {
			Picasso.with(this).load(imageUrl).transform(new CircleTransform())
					.into(avatarView);
		}

		timeView = (TextView) findViewById(R.id.timeTweet);
		Calendar currentTime = Calendar.getInstance();
		int day = currentTime.get(Calendar.DATE);
		int month = currentTime.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, which matches the index into monthNames. The minute is not
		// padded, so 9:05 prints as "9:5".
		String currentMonth = monthNames[month];
		int year = currentTime.get(Calendar.YEAR);
		int hour = currentTime.get(Calendar.HOUR_OF_DAY);
		int minute = currentTime.get(Calendar.MINUTE);
		timeView.setText(day + " " + currentMonth + " " + year + " " + hour
				+ ":" + minute);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_toright, R.anim.calm);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnFromMethod = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.move_toright, R.anim.calm);
			returnFromMethod = true;
			break;
		case R.id.send:
			if (connectionChecker.isConnected()) {
				// Text outside 1 to 140 characters does nothing and keeps the screen open. Inside
				// that range, the activity finishes as soon as publishTweet returns.
				if (tweetInput.length() > 0 && tweetInput.length() < 141) {
					tweetController.publishTweet(tweetInput.getText()
							.toString(), program.getBroadcastId());
					finish();
					overridePendingTransition(R.anim.move_toright, R.anim.calm);
				}
			} else {
				errorHelper.showWithAnimation();
			}
			break;
		}
		return returnFromMethod;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.send_answer, menu);
		// The options menu is created after onCreate, so tweetInput is already bound when it
		// receives the count item.
		tweetInput.setCountItem(menu.findItem(R.id.countItem));
		return true;
	}

}
