/*
 * Logs in with Twitter or Facebook in three steps. A button listener starts the network login, the
 * device then needs a GCM registration id, and onDeviceRegistered logs in to the server and shows
 * the result alert. Shared state lives in static fields (the login helpers, the alert helper and
 * twitterLoginInProgress) because onDeviceRegistered is static and may be called from
 * GCMIntentService with only a Context. The Twitter web login returns through onActivityResult,
 * and handleAlertResult then decides whether to go on or stay.
 */
package com.obrolix.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.zaldeto.vuqio.controller.ConnectionChecker;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.login.FacebookLogin;
import com.zaldeto.vuqio.login.TwitterLogin;
import com.zaldeto.vuqio.popup.AlertHelper;
import com.zaldeto.vuqio.push.PushRegistrar;

/**
 * Login screen for a logged-out user, the twin of DrawerMenuActivity's logged-out login code. Once
 * a login succeeds, the alert's button goes on to the screen named by the "previous" extra.
 */
public class LoginActivity extends SherlockActivity {

	static String TAG = "LoginActivity";

	/** Result code of an error alert: the screen stays. */
	static final int DEFAULT_ERROR = 1;

	/**
	 * Static so the static onDeviceRegistered can show its alert. Each onCreate replaces it with a
	 * helper bound to the new activity.
	 */
	static AlertHelper alertHelper;

	static TwitterLogin twitterLogin = null;
	/** Tells onDeviceRegistered that the pending login is Twitter's. */
	static boolean twitterLoginInProgress = false;

	static FacebookLogin facebookLogin = null;
	static boolean facebookLoggedIn = false;

	CheckBox acceptCheckBox;
	ConnectionChecker networkChecker;

	private BroadcastReceiver messageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// TwitterLogin and FacebookLogin do their network work on the calling thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		alertHelper = new AlertHelper(this);
		networkChecker = new ConnectionChecker(this);
		// Clears flags left in the static fields by an earlier instance.
		resetLoginState();

		acceptCheckBox = (CheckBox) findViewById(R.id.checkBoxLogin);
		findViewById(R.id.buttonLoginTwitter).setOnClickListener(new TwitterLoginClickListener(this));
		findViewById(R.id.buttonLoginFacebook).setOnClickListener(new FacebookLoginClickListener(this));
	}

	/**
	 * Called just before a Twitter login starts, so a later result is not read as Facebook's.
	 */
	void prepareLogin() {
		facebookLoggedIn = false;
	}

	static void resetLoginState() {
		twitterLoginInProgress = false;
		facebookLoggedIn = false;
	}

	/**
	 * Twin of DrawerMenuActivity.registerGcm. Without a GCM id the login result comes later through
	 * GCMIntentService.onRegistered, which calls onDeviceRegistered.
	 */
	void pushLogin(int pendingAction) {
		GCMIntentService.setPendingAction(pendingAction);

		// The receiver is created and registered once per activity and unregistered in onDestroy,
		// so repeated logins do not stack receivers.
		if (messageReceiver == null) {
			messageReceiver = new LoginMessageReceiver(this);
			registerReceiver(messageReceiver, new IntentFilter("com.zaldeto.vuqio.push.DISPLAY_MESSAGE"));
		}

		// Old credentials of a device already registered on the server are dropped first.
		if (GCMRegistrar.isRegisteredOnServer(this)) {
			PushRegistrar.unregister(this, AppConfig.getRegistrationId(getBaseContext()));
		}
		String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device has not registered yet. Registration answers
		// asynchronously, so nothing more happens here.
		if (regId.equals("")) {
			GCMRegistrar.register(this, new String[]{"YOUR_GCM_SENDER_ID"});
		} else {
			// When an id is already present, it is saved in the default preferences together with
			// the platform name, and the server login runs at once.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			editor.putString("regId", regId);
			editor.putString("systemPhone", "android");
			editor.commit();

			onDeviceRegistered(this);
		}
	}

	/**
	 * Twin of DrawerMenuActivity.showLoginResult: logs in to the server with the pending network. It
	 * may run off the UI thread, so the alert is posted to the main looper.
	 */
	static void onDeviceRegistered(Context context) {
		// Exactly one of message and error ends up set, and that decides which alert is posted.
		String message = null;
		String error = null;

		// The flag is cleared before the server call, so a later call with no new Twitter login
		// takes the Facebook branch. The matching login helper must already be set by then.
		if (twitterLoginInProgress) {
			twitterLoginInProgress = false;
			if (twitterLogin.loginToServer(context)) {
				message = context.getResources().getString(R.string.login_twitter);
			} else {
				error = context.getResources().getString(R.string.error_login_twitter) + "\n"
						+ context.getResources().getString(R.string.intentelo);
				// On failure, the local network login is undone so the user can start over.
				twitterLogin.logout(context);
			}
		} else {
			if (facebookLogin.loginToServer(context)) {
				message = context.getResources().getString(R.string.login_facebook);
			} else {
				error = context.getResources().getString(R.string.error_login_facebook) + "\n"
						+ context.getResources().getString(R.string.intentelo);
				facebookLogin.logout(context);
				// The Facebook session is closed too, so the next attempt opens a fresh one.
				if (Session.getActiveSession() != null) {
					Session.getActiveSession().close();
				}
			}
		}

		// A handler on the main looper lets this method run on a background thread, such as a GCM
		// callback.
		Handler handler = new Handler(Looper.getMainLooper());
		if (error != null) {
			handler.post(new LoginErrorTask(error));
		} else {
			final String okMessage = message;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Set before the message, so the alert carries a success code.
					alertHelper.setResultCode(Activity.RESULT_OK);
					alertHelper.showMessage(okMessage);
				}
			});
		}
	}

	/**
	 * Called by the alert's button. After a login, goes on to the screen named by "previous" (1
	 * share, 4 write a tweet; others return to the caller). After an error the screen stays.
	 */
	public void handleAlertResult(int resultCode) {
		// The helper is reset to RESULT_OK before anything else, even when the method returns
		// early.
		alertHelper.setResultCode(Activity.RESULT_OK);
		// The screen stays when the alert was an error or when neither network ended up logged in.
		if (resultCode == DEFAULT_ERROR
				|| (!AppConfig.isTwitterLoggedIn(this) && !AppConfig.isFacebookLoggedIn(this))) {
			return;
		}

		ProgramSchedule program = (ProgramSchedule) getIntent().getSerializableExtra("Program");
		// Example: previous 4 with only Facebook logged in opens nothing and just finishes. A
		// missing extra reads as 0 and also just finishes.
		switch (getIntent().getIntExtra("previous", 0)) {
			case 1:
				Intent vuqeaActivity = new Intent(this, VuqeaActivity.class);
				vuqeaActivity.putExtra("Program", program);
				startActivity(vuqeaActivity);
				break;
			case 4:
				if (AppConfig.isTwitterLoggedIn(this)) {
					Intent tweetIntent = new Intent(this, TwitterAnswerActivity.class);
					tweetIntent.putExtra("Program", program);
					startActivity(tweetIntent);
				}
				break;
			default:
				break;
		}
		// Reached for every value of previous, so the login screen always closes after a success.
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Twitter web login: the verifier becomes an access token, then the server login follows.
		if (requestCode == TwitterLogin.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Only RESULT_OK reads the verifier, and data must then carry an oauth_verifier
				// extra.
				String oauthVerifier = (String) data.getExtras().get("oauth_verifier");
				if (!twitterLogin.saveAccessToken(oauthVerifier, getBaseContext())) {
					// Run directly, since onActivityResult is already on the main thread.
					new LoginErrorTask(getString(R.string.error_login_twitter) + "\n" + getString(R.string.intentelo)).run();
				} else if (AppConfig.getRegistrationId(getBaseContext()).equals("")) {
					pushLogin(1);
				} else {
					onDeviceRegistered(getBaseContext());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancelled web login clears the flags, so a later result is not taken as
				// Twitter's.
				resetLoginState();
			}
		}
		// Facebook SDK login result
		else if (requestCode == 64206) {
			// Handed to the active Facebook session to complete its login.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a receiver that pushLogin registered is unregistered.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
	}
}
