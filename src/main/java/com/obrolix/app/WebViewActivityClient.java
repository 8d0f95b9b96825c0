/*
 * Drives the web view of WebViewActivity: it closes the progress dialog when a page finishes,
 * toasts load errors and routes links. Maps links open in the maps app, and a vuqio_tv link ends
 * the screen with its server address. Any other link loads in the same web view.
 */
package com.obrolix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zaldeto.vuqio.feed.AppConfig;

class WebViewActivityClient extends WebViewClient {
	
	private final ProgressDialog progressDialog;
	private final Activity hostActivity;
	
	final WebViewActivity webActivity;
	
	WebViewActivityClient(WebViewActivity activity, ProgressDialog dialog, Activity host) {
		this.webActivity = activity;
		this.progressDialog = dialog;
		this.hostActivity = host;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The dialog may be null or already closed, so each finished page checks again.
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}		
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Toast.makeText(hostActivity, description, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("webview","URL into: "+url);
		
		
		if (url.contains("maps.google")){
			Log.i("webview","Lanzo maps");
			// Replaces every "intent" in the URL with "http" before opening it in the maps app.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url.replace("intent", "http")));
			intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity" );
			webActivity.startActivity(intent);
			return true;
		}
		// IPTV link: store the server url and return it to the caller
		else if (url.contains("scheme=vuqio_tv")){
			Log.d("IPTV", "url:" + url);
			
			Intent intent = webActivity.getIntent();
			Uri uri = Uri.parse(url);
			String url2 = "http://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "") + uri.getPath();
			AppConfig.saveIptvUrl(webActivity.getBaseContext(), url2);
			
			intent.putExtra(AppConfig.EXTRA_IPTV_URL, url2);
			webActivity.setResult(Activity.RESULT_OK, intent);
			webActivity.finish();
		}
		else {
			// Returning true after loadUrl keeps every other link inside this web view.
			webActivity.webView.loadUrl(url);
		}
		
		return true;
	}

}
