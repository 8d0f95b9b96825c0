/*
 * Shows the Twitter authorization page in a WebView. It loads the URL from the intent extra "url"
 * with JavaScript enabled and leaves page navigation to TwitterOAuthWebViewClient. Leaving through
 * the home button or back returns RESULT_CANCELED together with the launching intent.
 */
package com.obrolix.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class WebViewTwitter extends SherlockActivity {
	
	WebView webView;
	/**
	 * Kept so that the launching intent can be returned as result data when the user cancels.
	 */
	Intent intent;
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 intent = getIntent();
		// Precondition: the launching intent carries a "url" string extra.
		String urlComplete = (String) intent.getExtras().get("url");
		webView = (WebView) findViewById(R.id.webView);
		

		webView.getSettings().setJavaScriptEnabled(true);
		// The client is attached before loadUrl, so it also sees the first page load.
		webView.setWebViewClient(new TwitterOAuthWebViewClient(this));
		webView.loadUrl(urlComplete);
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch(item.getItemId()){
		case android.R.id.home:
			// The result is set before finish, so the caller receives RESULT_CANCELED with the
			// intent.
			this.setResult(RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.move_toright,R.anim.calm);
				returnValue=true;
		break;
		}
		return returnValue;
	}
	
	public void onBackPressed(){
		// Set before super.onBackPressed finishes the activity, or the data would not be returned.
		this.setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.move_toright,R.anim.calm);
		
	}

	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	        // The web view's history goes into the same bundle before the base class saves its own
	        // state.
	        webView.saveState(outState);
	        super.onSaveInstanceState(outState);
	    }

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        Log.i("webview", "te paro");
	        // The WebView is destroyed after the base onDestroy, which releases its resources when
	        // the activity goes away.
	        webView.destroy();
	    }

}
