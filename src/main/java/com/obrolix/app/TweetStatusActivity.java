/*
 * Shows one status passed in the intent, with author name, @handle, text and an avatar loaded by
 * Picasso, and lets the user send that text through the Twitter controller from the action bar.
 * The send item posts only when the connection checker reports a link and the text is 1 to 140
 * characters. A failed post or a missing link shows the animated error popup, while success, the
 * home item and back all close the screen with the same slide-out animation.
 */
package com.obrolix.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.controller.ConnectionChecker;
import com.zaldeto.vuqio.controller.TwitterController;
import com.zaldeto.vuqio.popup.AnimatedPopup;
import com.squareup.picasso.Picasso;

public class TweetStatusActivity extends SherlockActivity {

	ImageView avatarView;
	private AnimatedPopup errorHelper;
	private TwitterController tweetController;
	private ConnectionChecker connectionChecker;
	private Bundle savedState;
	private Context appContext;
	private TextView nameView;
	private TextView screenNameView;
	private TextView commentView;
	private String screenName;
	private String imageUrl;
	private String statusText;
	private String userName;
	String[] monthNames = { "Enero", "Febrero", "Marzo", "Abril", "Mayo",
			"Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre",
			"Diciembre" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.errorHelper = new AnimatedPopup(this);
		this.tweetController = new TwitterController(this);
		setContentView(R.layout.tweet_status_activity);
		savedState = savedInstanceState;
		appContext = getApplicationContext();
		connectionChecker = new ConnectionChecker(this);

		// Devices newer than Gingerbread get a permit-all thread policy, so StrictMode reports
		// nothing for disk or network work on the UI thread, where the send handler calls
		// postStatus directly.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		nameView = (TextView) findViewById(R.id.textViewNameStatusTwitter);
		userName = getIntent().getStringExtra("name");
		nameView.setText(userName);

		screenNameView = (TextView) findViewById(R.id.textStatusScreenNameTweet);
		// The extras other than name are read as Serializable and cast to String. An absent
		// screen_name is shown as "@null".
		screenName = (String) getIntent().getSerializableExtra("screen_name");
		screenNameView.setText("@" + screenName);

		commentView = (TextView) findViewById(R.id.textStatusCommentTwitter);
		statusText = (String) getIntent().getSerializableExtra("status");
		commentView.setText(statusText);

		imageUrl = (String) getIntent().getSerializableExtra("url_image");

		avatarView = (ImageView) findViewById(R.id.imageViewStatusPerfilTwitter);
		// Without url_image, the avatar keeps whatever the layout gives it.
		if (imageUrl != null) {
			Picasso.with(appContext).load(imageUrl).into(avatarView);
		}

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_toright, R.anim.calm);
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.enviar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnFromMethod = false;

		switch (item.getItemId()) {
		case R.id.send:
			if (connectionChecker.isConnected()) {
				// An empty text or one of 141 characters or more falls through with no post and no
				// popup. The text sent is the one shown in commentView.
				if (commentView.length() > 0 && commentView.length() < 141)
					if (!tweetController
							.postStatus(commentView.getText().toString())) {
						errorHelper.showWithAnimation();
					} else {
						finish();
						overridePendingTransition(R.anim.move_toright,
								R.anim.calm);
					}
			} else {
				errorHelper.showWithAnimation();
			}
			break;
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.move_toright, R.anim.calm);
			returnFromMethod = true;
			break;
		}
		// Only the home item reports the event as handled; send returns false even after a
		// successful post.
		return returnFromMethod;
	}

}
