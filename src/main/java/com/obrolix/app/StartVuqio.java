/*
 * Splash screen that prepares the app before the main screen. It stores a launch link as the IPTV
 * address and starts fetching links. When online, it fetches remote config and, unless an app
 * update is pending, loads the program guide. Offline, or when the guide fails, it shows a
 * connection error with a retry hint. The start animation runnable is queued last.
 */
package com.obrolix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.zaldeto.vuqio.config.data.remote.UpdateApiClient;
import com.zaldeto.vuqio.config.update.UpdateNotifier;
import com.zaldeto.vuqio.controller.ConnectionChecker;
import com.zaldeto.vuqio.controller.LinksController;
import com.zaldeto.vuqio.controller.ProgramGuideManager;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.popup.AlertHelper;

public class StartVuqio extends Activity {
	
	ImageView iconView;
	private ProgramGuideManager guideManager;
	private AlertHelper messageManager;
	private ConnectionChecker connectionChecker;
	private LinksController linksController;
	private UpdateApiClient configData;
	/** Duration of wait **/
    private static int SPLASH_DELAY_MS = 3500;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All StrictMode thread checks are lifted, so startup work that touches the network or
		// disk from the main thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.start_vuqio);
		
		iconView = (ImageView) findViewById(R.id.iconVuqio);
		messageManager = new AlertHelper(this);
		connectionChecker = new ConnectionChecker(this);
		/*** Get data if opened from a link ***/
		Intent data = getIntent();
		Uri uri = data.getData();
		String path = "";
		if (uri != null) {
			path = uri.getHost();
			String port = uri.getPort() != -1 ? ":"+uri.getPort() : "";
			String path2 = uri.getPath();
			String url = "http://"+path+port+path2;
			Log.d("IPTV", "url_iptv :"+ url);
			AppConfig.setIptvUrl(this, url);		
		}
		
		linksController = new LinksController(this);
		linksController.fetchLinks(Request.Priority.NORMAL);
				
		initApp();
		// onCreate already runs on the UI thread, so runOnUiThread executes the runnable at once,
		// after initApp has returned.
		runOnUiThread(new StartAnimationRunnable(this));
	}
	
	public void initApp(){
		if (connectionChecker.isConnected()) {	
			 
			configData = new UpdateApiClient(this);
			configData.fetchConfig();
			UpdateNotifier updater = UpdateNotifier.getInstance();
			// The guide is only loaded when no app update is reported.
			if(!updater.hasAppUpdate()){
				guideManager = ProgramGuideManager.getInstance();
				guideManager.setContext(this);
				try {
					
					guideManager.loadGuide(null, true);		
				} catch (Exception e) {
					messageManager.showMessage(getResources().getString(R.string.error_conexion) + "\n" + getResources().getString(R.string.reintentar));
				}
			}

		}
		else {
			Log.e("splash", "--------------------------");
			messageManager.showMessage(getResources().getString(R.string.error_conexion) + "\n" + getResources().getString(R.string.reintentar));			
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Log.d("ApiUpdate", "onResume" );
	}

}
