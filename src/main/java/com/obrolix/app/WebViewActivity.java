/*
 * Shows the web page given by the url extra in a WebView, with the title_webview extra in a custom
 * action bar and a progress dialog handed to the page client. Back and the home item step back
 * through the page history before leaving the screen, and the WebView is destroyed with the
 * activity.
 */
package com.obrolix.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class WebViewActivity extends SherlockActivity{

	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web_view_activity);
        webView = (WebView) findViewById(R.id.webView);
        
     // boton actionbar
        
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this.getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar_info_program, null, false);

        TextView tvProgramName = (TextView) v.findViewById(R.id.titleProgramActionBar);
        // If the intent has no extras, the exception is caught and the title is left blank.
        try{
        tvProgramName.setText(getIntent().getExtras().getString("title_webview"));
        }catch(Exception e){
        	tvProgramName.setText("");
        }

        getSupportActionBar().setCustomView(v);
		
		// The field now points to a new WebView that later replaces the whole content view, so the
		// WebView found in the layout is no longer the one used.
		webView = new WebView(this);
		final String uri = this.getIntent().getExtras().getString("url");
		Log.i("webview","URL: "+uri);
		webView.getSettings().setJavaScriptEnabled(true);
		final ProgressDialog progressDialog = new ProgressDialog(this);
		
		// The custom layout is set after show because ProgressDialog installs its own layout when
		// it is first shown. Dimming is removed and the user can cancel the dialog.
		progressDialog.show();
		progressDialog.setContentView(R.layout.custom_progress_dialog);
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.setCancelable(true);
		webView.loadUrl(uri);
		
		
		setContentView(webView);
		
		webView.setWebViewClient(new WebViewActivityClient(this, progressDialog, this));
    }
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		 boolean returnValue = false;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	onBackPressed();
	        	returnValue = true;
	    }
	 
	    return returnValue;
	}
	
	@Override
	public void onBackPressed(){
        if(webView.canGoBack()){
            webView.goBack();
        } else {
            // Let the system handle the back button
            super.onBackPressed();
        }
        // The exit animation is applied on both paths, including a step back inside the page
        // history.
        overridePendingTransition(R.anim.move_toright,R.anim.calm);
    };
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the WebView's history and state into the outgoing bundle before the superclass
        // stores its own.
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	Log.i("webview","te paro");
    	webView.destroy();
    }
	
}
