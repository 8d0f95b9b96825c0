/*
 * Shows the signed-in user's profile: a name and avatar taken from Facebook or Twitter, a
 * biography field, a last-seen line and a two-row list of linked social accounts. All display
 * state is read from AppConfig. After a login result, onActivityResult rebuilds the buttons, the
 * action bar and the account list from it again. A Twitter result arrives with
 * TwitterLogin.REQUEST_CODE; any other request code is passed to the active Facebook Session. The
 * biography typed here is written back to AppConfig when the user leaves with the home button.
 */
package com.obrolix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.adapters.SocialAccountAdapter;
import com.zaldeto.vuqio.controller.ConnectionChecker;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.Setting;
import com.zaldeto.vuqio.controller.ExtendedEditText;
import com.zaldeto.vuqio.login.FacebookLogin;
import com.zaldeto.vuqio.login.TwitterLogin;
import com.zaldeto.vuqio.popup.AlertHelper;
import com.obrolix.app.util.CircleTransform;
import com.zaldeto.vuqio.views.HelveticaNeueLightTextView;
import com.zaldeto.vuqio.views.HelveticaNeueMediumTextView;
import com.zaldeto.vuqio.views.HelveticaNeueRegularTextView;
import com.facebook.Session;
import com.facebook.internal.ImageRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * This activity handles the user profile interface.
 * Also it handles linking between social networks
 *
 */

public class ProfileActivity extends SherlockFragmentActivity{

	private RelativeLayout logoutLayout;
	private ExtendedEditText biographyField;
	private ImageButton connectFacebookButton;
	private ImageButton twitterIconButton;
	private ImageButton facebookIconButton;
	private ImageButton connectSocialButton;
	private ListView socialList;
	ArrayList<Setting> socialAccounts;
	private AlertHelper alertHelper;
	/**
	 * Static, so these are shared across instances. twitterLogin must be set before a Twitter
	 * result arrives, because onActivityResult dereferences it.
	 */
	static FacebookLogin facebookLogin = null;
	static TwitterLogin twitterLogin = null;
	ConnectionChecker connectionChecker;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// Keeps the keyboard hidden when the screen opens, even though the biography field can
		// take input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		connectionChecker = new ConnectionChecker(this);
		alertHelper = new AlertHelper(this);		
		setContentView(R.layout.fragment_profile);
		setupActionBar();
		setupSocialList();
		
		// The biography is only copied in when one is stored. setSelection then puts the cursor at
		// its end.
		if (!AppConfig.getBiography(getBaseContext()).equals("")) {
			biographyField = (ExtendedEditText) findViewById(R.id.biography);
			biographyField.setText(AppConfig.getBiography(getBaseContext()));	
			biographyField.setSelection(biographyField.getText().toString().length());
		}
		HelveticaNeueLightTextView lastSeenView = (HelveticaNeueLightTextView)findViewById(R.id.infoProgram);
		// The last-seen value from AppConfig goes on its own line under the localized visto label.
		lastSeenView.setText(getResources().getString(R.string.visto)+"\n"+AppConfig.getLastSeen(ProfileActivity.this));
		
		facebookIconButton = (ImageButton)findViewById(R.id.iconFB);
		twitterIconButton = (ImageButton)findViewById(R.id.iconTW);
		connectSocialButton = (ImageButton)findViewById(R.id.connectSocial);
		
		connectFacebookButton = (ImageButton) findViewById(R.id.connectSocialFb);
		logoutLayout = (RelativeLayout) findViewById(R.id.logoutVuqio);
		logoutLayout.setOnClickListener(new ProfileLogoutClickListener(this));
		// Must run after all four buttons are looked up, since updateSocialButtons touches each of
		// them.
		updateSocialButtons();
	}
	
	
	/**
	 * Builds a new custom action bar view on each call and fills it, and the profile header, with
	 * a name and avatar. These come from Facebook when AppConfig says to use that profile,
	 * otherwise from Twitter. The avatar edge is a sixth of the display width, e.g. 180 px on a
	 * 1080 px screen. That size is both the Facebook picture size requested and the Twitter resize
	 * target.
	 */
	public void setupActionBar(){
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);	
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		View actionBarView = inflater.inflate(R.layout.action_bar_user_profile, null, false);		
		HelveticaNeueMediumTextView actionBarText = (HelveticaNeueMediumTextView) actionBarView.findViewById(R.id.Username);
		HelveticaNeueRegularTextView profileUserNameText = (HelveticaNeueRegularTextView) findViewById(R.id.nameUserProfile);				
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth() / 6;

		ImageView logoUserProfile = (ImageView) findViewById(R.id.ImageUserProfile);

		if (AppConfig.useFacebookProfile(this)) {
			actionBarText.setText(AppConfig.getFacebookName(this));
			profileUserNameText.setText(AppConfig.getFacebookName(this));
			try {
				// A malformed URI only prints the exception and leaves the avatar unset.
				String picture = ImageRequest.getProfilePictureUrl( AppConfig.getFacebookId(this),width, width).toASCIIString();
				if (picture != null) {
					Picasso.with(ProfileActivity.this).load(picture).transform(new CircleTransform()).into(logoUserProfile);
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			actionBarText.setText(AppConfig.getTwitterName(this));
			profileUserNameText.setText(AppConfig.getTwitterName(this));
			String picture = AppConfig.getTwitterImage(this);
			// A missing or empty Twitter image leaves the avatar view as it was.
			if (picture != null && !picture.equals("")) {
				Picasso
						.with(ProfileActivity.this)
						.load(picture).resize(width, width)
						.transform(new CircleTransform())
						.into(logoUserProfile);
			}
		}


		getSupportActionBar().setCustomView(actionBarView);
	}

	/*
	 * Start social accounts list
	 */
	public void setupSocialList(){
        // The list is rebuilt and given a fresh adapter on every call, so calling this after a
        // login reflects the new link state.
        loadSocialAccounts();
		socialList = (ListView) findViewById(R.id.listSocial);
		SocialAccountAdapter adapter = new SocialAccountAdapter(this, socialAccounts);
		socialList.setAdapter(adapter);
		socialList.setOnItemClickListener(new ProfileSocialListClickListener(this));
	}
	
	/*
	 * List with social accounts
	 */
	public void loadSocialAccounts(){
		// Row order is fixed: Twitter first, then Facebook. An account that is not linked gets a
		// null name and false.
		socialAccounts = new ArrayList();
		
		Setting twitterAccount;
		if (AppConfig.isTwitterLogged(this)) {
			twitterAccount = new Setting(AppConfig.getTwitterName(this),"TW", true);
		}
		else {
			twitterAccount = new Setting(null,"TW", false);
		}
		socialAccounts.add(twitterAccount);
		
		Setting facebookAccount;
		
		if(AppConfig.isFacebookLogged(this)) {
			Log.e("Chat","Logeado con Facebook");
			facebookAccount = new Setting(AppConfig.getFacebookName(this),"FB", true);
		}
		else {
			Log.e("Chat","No Logeado con Facebook");
			facebookAccount = new Setting(null,"FB", false);
		}
		socialAccounts.add(facebookAccount);
				
	}
	
	public void editProfile(View v){
		Intent i = new Intent(getBaseContext(), EditProfileActivity.class);
		startActivity(i);
	}
	
	

	/*
	 * Update social accounts UI
	 */
	public void updateSocialButtons() {

		// The Facebook branch runs after the Twitter one and overrides it. When Facebook is not
		// linked, connectSocialButton is hidden whatever the Twitter state. The Twitter login
		// listener is attached only while Twitter is not linked.
		if (AppConfig.isTwitterLogged(getBaseContext())) {
			 Log.d("PruebaProfile", "Cambio de imagen");
			connectSocialButton.setBackgroundResource(R.drawable.status_tw_no_logged_small);
			if(!connectSocialButton.isShown()){
				connectSocialButton.setVisibility(View.VISIBLE);
			}			
			twitterIconButton.setBackgroundResource(R.drawable.tw_icon_logged);
		} else {
			// Twitter
			connectSocialButton.setBackgroundResource(R.drawable.status_tw_no_logged_small);
			if(!connectSocialButton.isShown()){
				connectSocialButton.setVisibility(View.VISIBLE);
			}
			connectSocialButton.setOnClickListener(new ProfileTwitterLoginClickListener(this));			
			twitterIconButton.setBackgroundResource(R.drawable.tw_icon_not_logged);
		}

		// Facebook
		if (AppConfig.isFacebookLogged(getBaseContext())) {
			 Log.d("PruebaProfile", "if Cambio de imagen FB");
			facebookIconButton.setBackgroundResource(R.drawable.fb_icon_logged);			
			connectFacebookButton.setVisibility(View.INVISIBLE);
		} else {
			 Log.d("PruebaProfile", "Else Cambio de imagen FB");
			facebookIconButton.setBackgroundResource(R.drawable.fb_icon_not_logged);
			connectSocialButton.setVisibility(View.INVISIBLE);
			connectFacebookButton.setVisibility(View.VISIBLE);
			connectFacebookButton.setOnClickListener(new ProfileFacebookLoginClickListener(this));			
		}

			// With both accounts linked, the connect button loses its background image.
			if(AppConfig.isFacebookLogged(getBaseContext()) && AppConfig.isTwitterLogged(getBaseContext())){								
					
					connectSocialButton.setBackgroundDrawable(null);
				}
			

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Social", "onActivityResult");
		
		// Login with Twitter
		if (requestCode == TwitterLogin.REQUEST_CODE) {			
			// Twitter hands back the oauth_verifier extra. The server login only runs if
			// saveAccessToken succeeds, but the screen is refreshed either way. A result other
			// than RESULT_OK changes nothing.
			if (resultCode == RESULT_OK) {
				String oAuthVerifier = (String) data.getExtras().get(
						"oauth_verifier");

				connectSocialButton.setVisibility(View.INVISIBLE);
				
				if (twitterLogin.saveAccessToken(oAuthVerifier, getBaseContext()))
					twitterLogin.loginToServer(getApplicationContext());
				updateSocialButtons();
				setupActionBar();
				setupSocialList();
			}
		} else {
			// Facebook
			super.onActivityResult(requestCode, resultCode, data);
			// Every other request code is forwarded to the active Facebook Session so it can
			// complete its login; the screen is then refreshed from AppConfig.
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);

			updateSocialButtons();	
			setupActionBar();
			setupSocialList();
		}		
		
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		Log.i("Social", "onPause");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
        Log.d("PruebaProfile", "onOptionsItemSelected"+item.getItemId());
        Log.d("PruebaProfile", "edit16908291");
		switch (item.getItemId()) {

		case android.R.id.home:
			 // The biography is saved only on this path; leaving with the back key does not store
			 // it. biographyField is non-null here because onResume always looks it up.
			 AppConfig.setBiography(this, biographyField.getText().toString());
			finish();
			 overridePendingTransition(R.anim.move_toright, R.anim.calm);
			
			break;
			
		case R.id.edit:
			Intent i = new Intent(this, EditProfileActivity.class);		        	  
            startActivity(i);
			
			break;
		
		default:
			return false;


		}

		return true;
	}	
	
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("Social", "onResume");
		// Looked up again because onCreate assigns it only when a biography is stored. Its text is
		// refreshed, so a biography changed while away shows on return.
		biographyField = (ExtendedEditText) findViewById(R.id.biography);
		if (!AppConfig.getBiography(getBaseContext()).equals("")) {
			Log.d("PruebaProfile", "OnResume IF");
			 biographyField.setText(AppConfig.getBiography(getBaseContext()));
		}
        
        // Hides the connect button when both accounts are linked, matching updateSocialButtons.
        if(AppConfig.isFacebookLogged(getBaseContext()) && AppConfig.isTwitterLogged(getBaseContext())){					
			connectSocialButton.setVisibility(View.INVISIBLE);			
		}
		// Re-running setupActionBar picks up a name or avatar that changed while the screen was in
		// the background.
		setupActionBar();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide animation as the home button.
        overridePendingTransition(R.anim.move_toright, R.anim.calm);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Reports a Profile screen view; onStop closes it with activityStop.
        EasyTracker tracker = EasyTracker.getInstance(this);
        tracker.set("&cd", "Profile");
        tracker.send(MapBuilder
                .createAppView()
                .build());
    }

    @Override
    public void onStop(){
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	

}
