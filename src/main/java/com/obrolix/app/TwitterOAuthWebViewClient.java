/*
 * Watches link loads in the Twitter login web view for the OAuth callback address, then returns
 * its oauth_verifier to the caller with RESULT_OK and closes the screen.
 */
package com.obrolix.app;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TwitterOAuthWebViewClient extends WebViewClient {

	final WebViewTwitter twitterActivity;
	
	TwitterOAuthWebViewClient(WebViewTwitter twitter) {
		this.twitterActivity = twitter;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		boolean result = false;

		String callbackUrl = "oauth://tvuqio";
		// Matches anywhere in the URL, and a missing verifier is sent back as null. Other URLs
		// return false, so the web view loads them itself.
		if(url.contains(callbackUrl)){
			Uri uri = Uri.parse(url);
			String oauthVerifier = uri.getQueryParameter("oauth_verifier");
			twitterActivity.intent.putExtra("oauth_verifier", oauthVerifier);
			twitterActivity.setResult(Activity.RESULT_OK, twitterActivity.intent);
			twitterActivity.finish();
			result = true;
		}
		
		return result;
	}
}
