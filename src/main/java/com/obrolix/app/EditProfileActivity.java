/*
 * Lets the user edit a biography and shows two social-account rows. onCreate builds the account
 * list first, because the adapter is created from socialAccounts, and then restores any saved
 * biography into the text field. Both Up and Back write the field's current text to AppConfig
 * before closing. Taps on account rows go to EditProfileSocialListClickListener, and onStart
 * reports the screen view to analytics.
 */
package com.obrolix.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.adapters.SocialAccountAdapter;
import com.zaldeto.vuqio.controller.ExtendedEditText;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.Setting;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

public class EditProfileActivity extends SherlockActivity{

	private TextView biographyTitle, socialTitle;
	private ListView socialListView;
	ArrayList socialAccounts;
	ExtendedEditText biographyInput;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editprofile_activity);
		// Must run before the adapter is built below; otherwise socialAccounts would still be null
		// when it is passed to SocialAccountAdapter.
		loadSocialAccounts();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.vuqio_logo_layout);
		// Only a non-empty saved biography is restored. The selection is then set to the text
		// length, which puts the cursor at the end.
		if(!AppConfig.getBiography(getBaseContext()).equals("")){
			ExtendedEditText biographyText = (ExtendedEditText) findViewById(R.id.biography);
			biographyText.setText(AppConfig.getBiography(getBaseContext()));
			biographyText.setSelection(biographyText.getText().toString().length());
		}
		biographyTitle = (TextView)findViewById(R.id.titulebiography);
		socialTitle = (TextView)findViewById(R.id.social);
		
		//Create Social Accounts list
		socialListView = (ListView)findViewById(R.id.listSocial);
		SocialAccountAdapter socialAdapter = new SocialAccountAdapter(this, socialAccounts);
		socialListView.setAdapter(socialAdapter);
		socialListView.setOnItemClickListener(new EditProfileSocialListClickListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("PruebaProfile", "onOptionsItemSelected"+item.getItemId());
		Log.d("PruebaProfile", "edit16908291");
		switch (item.getItemId()) {
			case android.R.id.home:
				// Get the biography from the view
				biographyInput = (ExtendedEditText) findViewById(R.id.biography);
				// Save the biography
				Log.d("PruebaProfile", "onBackPressed: "+biographyInput.getText().toString());
				// The text is saved as it stands, so an emptied field overwrites the stored
				// biography with an empty string.
				AppConfig.setBiography(getBaseContext(), biographyInput.getText().toString());
				finish();
				//Agregar animación para mostrar transición entre actividades del mejor modo.
				overridePendingTransition(R.anim.move_toright,R.anim.calm);
				return true;
			default:
				return false;
		}
	}

	public void loadSocialAccounts(){
		// The list is rebuilt on each call and always holds two entries, TW at position 0 and FB
		// at position 1.
		socialAccounts = new ArrayList();
		Setting setting;
		// Twitter account
		if(AppConfig.hasLoggedTwitter(this)){
			// The third argument matches the result of the logged-in check, and the account value
			// is null whenever that check fails.
			setting = new Setting(AppConfig.getTwitterAccount(this), "TW", true);			
		}else{
			setting = new Setting(null, "TW", false);			
		}
		socialAccounts.add(setting);
		// Facebook account
		if(AppConfig.hasLoggedFacebook(this)){
			setting = new Setting(AppConfig.getFacebookAccount(this), "FB", true);
			
		}else{
			setting = new Setting(null, "FB", false);
			
		}
		socialAccounts.add(setting);
	}
	
	@Override
	public void onBackPressed() {
		// Back saves the biography the same way as Up. It calls finish directly instead of
		// super.onBackPressed so the same slide transition can follow.
		biographyInput = (ExtendedEditText) findViewById(R.id.biography);
		// Save the biography
		Log.d("PruebaProfile", "onBackPressed: "+biographyInput.getText().toString());
		AppConfig.setBiography(getBaseContext(), biographyInput.getText().toString());
		finish();
		//Agregar animación para mostrar transición entre actividades del mejor modo.
		overridePendingTransition(R.anim.move_toright,R.anim.calm);
	}

	@Override
    public void onStart() {
        super.onStart();
        EasyTracker tracker = EasyTracker.getInstance((Context) this);
        // The screen name is set on the tracker before the app-view hit, so the hit is reported as
        // "Edit-profile".
        tracker.set("&cd", "Edit-profile");
        tracker.send(MapBuilder.createAppView().build());
    }
	
	@Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance((Context) this).activityStop(this);
    }
}
