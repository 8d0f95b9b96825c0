/*
 * Composes a share message about the program passed as Program and posts it to Twitter, Facebook
 * or both, depending on which accounts AppConfig reports as logged in. onCreate restores any
 * Facebook session, shows the program name in a custom action bar and a board image, lets
 * UiLifecycleHelper follow the lifecycle, marks the share buttons and pre-fills the message. The
 * send item calls publish. With a connection, publish starts a TweetPostTask for a non-blank
 * message when Twitter is selected, then posts to the Facebook feed when Facebook is selected.
 */
package com.obrolix.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.controller.ConnectionChecker;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.popup.AnimatedPopup;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;

public class VuqeaActivity extends SherlockActivity {

	private static final List publishPermissions = Arrays
			.asList("publish_actions");
	ImageButton twitterButton;
	ImageButton facebookButton;

	boolean twitterSelected = false;
	boolean facebookSelected = false;
	private EditText messageInput;
	private ProgramSchedule program;
	/**
	 * Session restore and UiLifecycleHelper share this callback, so both report session changes to
	 * the same object, which receives this activity.
	 */
	private Session.StatusCallback statusCallback = new VuqeaSessionCallback(this);
	private Bundle savedState;
    private boolean awaitingPermission = false;
    private UiLifecycleHelper lifecycleHelper;
    private ConnectionChecker connectionChecker;
	private String message;
	private AnimatedPopup errorHelper;

	public void saveFacebookLogin(GraphUser user, Response response) {
		Log.d("Login", "saveLoginFacebook");
		SharedPreferences loginPreferences = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = loginPreferences.edit();
		try {
			// A profile JSON without an email field gets the placeholder address stored instead,
			// and the remaining fields are still written.
			editor.putString("email", user.getInnerJSONObject()
					.getString("email"));
		} catch (JSONException e) {
			editor.putString("email", "noemail@login.example");
			e.printStackTrace();
		}
		editor.putString("usernameFB", user.getUsername());
		editor.putString("oauthTokenFB", response.getRequest()
				.getSession().getAccessToken());
		// The profile image URL is built from the user id and stored twice: under the
		// Facebook-specific key and under AppConfig's image key.
		editor.putString("urlImageFB", "http://graph.facebook.com/"
				+ user.getId() + "/picture?type=large");
		editor.putString(AppConfig.PREF_IMAGE_URL,
				"http://graph.facebook.com/" + user.getId()
						+ "/picture?type=large");
		editor.putString("nameFB", user.getName());
		editor.putString(AppConfig.PREF_NAME, user.getName());
		editor.putBoolean("isFaceBookLogedIn", true);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		errorHelper = new AnimatedPopup(this);
		program = (ProgramSchedule) getIntent().getSerializableExtra("Program");
		setContentView(R.layout.activity_vuqea);
		savedState = savedInstanceState;
		connectionChecker = new ConnectionChecker(this);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// facebook
		Session session = Session.getActiveSession();
		// With no active session, one is restored from the saved state and tied to statusCallback.
		// The local result is not used again, because publishToFacebook asks for the active
		// session itself.
		if (session == null) {
			session = Session.restoreSession(this, null, statusCallback,
					savedState);
		}

		// boton actionbar

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflator = (LayoutInflater) this.getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_vuqea, null, true);

		TextView tvProgramName = (TextView) v
				.findViewById(R.id.titleProgramActionBarV);
		tvProgramName.setText(program.getName());

		ImageView boardImage = (ImageView) findViewById(R.id.boardVuqea);
		String boardImageUrl = AppConfig.getBoardImageUrl(this);
		if (boardImageUrl != null)
			Picasso.with(inflator.getContext()).load(boardImageUrl).into(boardImage);
		
		getSupportActionBar().setCustomView(v);
		
		lifecycleHelper = new UiLifecycleHelper(this, statusCallback);
	    lifecycleHelper.onCreate(savedInstanceState);

		// This must run before the click listeners are set below, because it is the method that
		// looks up twitterButton and facebookButton.
		updateShareButtons();

		int numeroViendo = program.getViewerCount();
		// Creo mensaje para mostrar en EditText
		String url = getResources().getString(R.string.web_vuqio);
		// Counts above 99 are formatted with the default locale's grouping; for example, 1500
		// becomes "1,500" in an English locale. Counts of 99 or fewer are left out of the message.
		if (numeroViendo > 99) {
			NumberFormat nf = NumberFormat.getInstance();
			String numberFormated = nf.format(numeroViendo);
			message = "Viendo \"" + program.getName() + "\" con "
					+ numberFormated + " personas en " + url + " #socialtv";
		} else {
			message = "Viendo \"" + program.getName() + "\" en " + url
					+ " #socialtv";
		}

		
		// Mostrar mensaje en EditText
		messageInput = (EditText) findViewById(R.id.editText1);
		messageInput.setText(message);
		messageInput.setSelection(messageInput.getText().toString().length());
		
		twitterButton.setOnClickListener(new TwitterShareClickListener(this));
		facebookButton.setOnClickListener(new FacebookShareClickListener(this));
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();	    
	    lifecycleHelper.onResume();
	    // A fresh checker and a new pass over the buttons pick up logins made while the activity
	    // was in the background. The selected flags are only ever set to true here, never cleared.
	    connectionChecker = new ConnectionChecker(this);
	    updateShareButtons();
	}
	
	@Override
	public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.move_toright,R.anim.calm);
    };

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnFromMethod = false;

		switch (item.getItemId()) {
		case R.id.send:
			publish();
			break;
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.move_toright, R.anim.calm);
			returnFromMethod = true;
		}
		return returnFromMethod;
	}

	public void publish() {
		String message = messageInput.getText().toString();
		if(connectionChecker.isConnected()){
		// Tuit
		if (twitterSelected
				&& AppConfig.isTwitterLoggedIn(this.getBaseContext())) {
			String status = message;
			if (status.trim().length() > 0) {
				Log.d("INFO2", "PUBLICAR TWEET");
				new TweetPostTask(this).execute(status);
				finish();
				overridePendingTransition(R.anim.move_toright, R.anim.calm);

			} else {
				// display error for empty status message
				Toast.makeText(getApplicationContext(),
						"Please enter status message", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// Facebook
		if (facebookSelected
				&& AppConfig.isFacebookLoggedIn(this.getBaseContext())) {
			String status = message;
			Log.d("INFO2", "PUBLICAR EN FACEBOOK: " + status);
			publishToFacebook(status);
		}
		}else{
			Log.d("INFO3", "ERROR: CONEXION PERDIDA ");
			errorHelper.showWithAnimation();
		}

	}

	public void updateShareButtons() {
		twitterButton = (ImageButton) findViewById(R.id.chkTwitter);
		facebookButton = (ImageButton) findViewById(R.id.chkFacebook);

		if (AppConfig.isTwitterLoggedIn(this.getApplicationContext())) {
			twitterButton.setBackgroundResource(R.drawable.tw_share_button_pushed);
			twitterSelected = true;
		} else {
			twitterButton.setBackgroundResource(R.drawable.tw_share_button);
		}
		if (AppConfig.isFacebookLoggedIn(this.getApplicationContext())) {
			facebookButton
					.setBackgroundResource(R.drawable.fb_share_button_pushed);
			facebookSelected = true;
		} else {
			facebookButton.setBackgroundResource(R.drawable.fb_share_button);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.enviar, menu);
		return true;
	}

	private void publishToFacebook(String status) {

		Session session = Session.getActiveSession();
		// With no active session, the call only restores one; it posts nothing and leaves the
		// screen open.
		if (session == null) {
			Log.d("INFO2", "session null");
			session = Session.restoreSession(this, null, statusCallback,
					savedState);
		} else {
			// publish story
			Log.d("INFO2", "PUBLISH STORY");
			List<String> permissions = session.getPermissions();
			// When publish_actions is missing, a new publish permission request starts, but the
			// post below is still built and sent in the same call rather than after the grant.
			if (!hasAllPermissions(publishPermissions, permissions)) {
				Log.d("INFO2", "isSubsetOf");
				awaitingPermission = true;
				Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(
						this, publishPermissions);
				session.requestNewPublishPermissions(request);
			}

			Log.d("INFO2", "PUBLICAR EN FACEBOOK: " + status);
			Bundle postParams = new Bundle();
			postParams.putString("name", "TvSocial");
			postParams.putString("caption", "");
			postParams.putString("description", status);
			postParams.putString("link", "http://share.example/");
			// The program's small image is passed as the post's picture.
			postParams.putString("picture", program.getSmallImageUrl());

			VuqeaRequestCallback requestCallback = new VuqeaRequestCallback(this);

			// Posts the bundle to the me/feed Graph path with the active session. The request runs
			// on a RequestAsyncTask and its result goes to VuqeaRequestCallback, while the
			// activity finishes straight away.
			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, requestCallback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
			finish();

			overridePendingTransition(R.anim.move_toright, R.anim.calm);

		}
	}
	 @Override
	 public void onPause() {
	        super.onPause();
	        // UiLifecycleHelper has to see onCreate, onResume, onPause and onActivityResult to
	        // keep the Facebook session in step with the activity.
	        lifecycleHelper.onPause();
	    }
	 
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        Log.d("INFO2", "onActivityResult");
	        // Forwarding the result lets UiLifecycleHelper complete Facebook login and permission
	        // dialogs started from this screen.
	        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    /**
	     * Returns true when every string in subset is also in superset, so an empty subset is
	     * always true. The loop stops at the first missing string.
	     */
	    private boolean hasAllPermissions(Collection<String> subset,
	            Collection<String> superset) {
	        for (String string : subset) {
	            if (!superset.contains(string)) {
	                return false;
	            }
	        }
	        return true;
	    }
}
