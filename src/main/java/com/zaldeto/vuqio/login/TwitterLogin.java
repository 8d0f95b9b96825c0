/*
 * Runs Twitter OAuth sign-in and keeps the Twitter side of the session in the default shared
 * preferences. login builds a twitter4j client, gets a request token and opens WebViewTwitter with
 * REQUEST_CODE. saveAccessToken must be called afterwards with the returned verifier, because it
 * relies on the static client and request token that login set. loginToServer posts the saved
 * values to the server, and disconnect wipes the shared session state only when Facebook is not
 * logged in.
 */
package com.zaldeto.vuqio.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obrolix.app.R;
import com.obrolix.app.WebViewTwitter;
import com.obrolix.app.util.ChatHttpClient;
import com.obrolix.app.util.DesEncryptor;
import com.obrolix.app.util.ServerJsonTask;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.alarm.AlarmScheduler;
import com.zaldeto.vuqio.feed.AppConfig;
import com.google.android.gcm.GCMRegistrar;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogin {
	private static TwitterLogin instance = null;
	/**
	 * Passed to startActivityForResult; result handling must check this value to recognise the
	 * result of the Twitter web view.
	 */
	public static int REQUEST_CODE = 202;
	
	/**
	 * Set by login and read by saveAccessToken; both stay null until login has built a client.
	 */
	private static  RequestToken requestToken;
	private static Twitter twitter = null;
	static  HttpResponse httpResponse  = null;
	static  InputStream inputStream  = null;

	private  TwitterLogin() {
		
	}
	
	private static synchronized void createInstance() {
		if(instance == null) {
			instance = new TwitterLogin();
		}
	}

	
	public static TwitterLogin getInstance() {
		createInstance();
		return instance;
}
	
	
	/**
	 * Returns true when the login screen was started, so a result will come back.
	 */
	public boolean login(Activity activity){


		// When already logged in, only a toast is shown and false is returned, so no activity
		// result will follow.
		if(!AppConfig.isTwitterLoggedIn(activity)) {
			
			ConfigurationBuilder builder = new ConfigurationBuilder();
			
			builder.setOAuthConsumerKey(AppConfig.TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(AppConfig.TWITTER_CONSUMER_SECRET);

			
			Configuration configuration = builder.build();
			twitter = new TwitterFactory(configuration).getInstance();
			

			try {
				// Requests a token bound to this callback URI; the authentication URL from that
				// token is handed to WebViewTwitter as the url extra.
				requestToken = twitter.getOAuthRequestToken("oauth://tvuqio");
				
			
				Intent iWebViewer = new Intent(activity, WebViewTwitter.class);
				Log.d("LoginActivity", "URI:" + requestToken.getAuthenticationURL());
				iWebViewer.putExtra("url", requestToken.getAuthenticationURL());
							
				activity.startActivityForResult(iWebViewer, REQUEST_CODE);
				return true;
			}
			catch(TwitterException e) {
				e.printStackTrace();
				// When the request-token call fails, the user sees an error toast and the method
				// falls through to return false.
				Toast.makeText(activity, R.string.error_login_twitter, Toast.LENGTH_LONG).show();
			} 
		}
		else {
			
			Toast toast = Toast.makeText(activity, "Already Logged into twitter",
						Toast.LENGTH_LONG);
				toast.show();
		}
		
		return false;

	}
	
	/**
	 * Returns false when the token exchange or the profile lookup fails (or there is no client, as
	 * after a process restart); nothing is saved then.
	 */
	public boolean saveAccessToken(String oAuth,Context context){

		try {
			// Exchanges login's request token and the verifier for an access token. The token,
			// secret and user id are put in the editor before any profile lookup.
			AccessToken  accessToken = twitter.getOAuthAccessToken(requestToken, oAuth);
			
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("oauthTokenTW", accessToken.getToken());
			editor.putString("oauthSecreTW", accessToken.getTokenSecret());
			editor.putString("idTwitter", Long.toString(accessToken.getUserId()));
			
			// Each profile field makes its own showUser call, four in all. Any exception there
			// jumps to the catch, the editor is never committed, and nothing is saved.
			String url = twitter.showUser(twitter.getId()).getBiggerProfileImageURLHttps();
			editor.putString("urlImage", url);

			String name = twitter.showUser(twitter.getId()).getName();
			try {
				// Decodes the name's default-encoding bytes as UTF-8; if that throws, the name
				// from showUser is kept.
				byte b [] = name.toString().getBytes();
				name = new String(b, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// Shared Preferences
			editor.putString("nameTW", name);
			editor.putString(AppConfig.KEY_NAME, name);
			// The shared image key gets the original-size image, while urlImage holds the bigger
			// variant.
			editor.putString(AppConfig.KEY_IMAGE_URL,  twitter.showUser(twitter.getId()).getOriginalProfileImageURLHttps());
			Log.e("INFO2", "NAME " + name);
			editor.putString("usernameTW", twitter.showUser(twitter.getId()).getScreenName());
			editor.putBoolean("isTwitterLogedIn", true);
			
			// The method's result is commit's own success flag.
			return editor.commit();
			
			} catch (Exception e) {
				Log.e("Twitter Login Error", "> " + e);
				return false;
			}
	}
	
	/**
	 * Reads back what saveAccessToken stored and returns true only when the chosen endpoint
	 * answers HTTP 200.
	 */
	public boolean loginToServer(Context context){
		
		String systemPhone,regId;
		HashMap<String, String> values = new HashMap<String, String>();
		String name = AppConfig.getTwitterName(context);
		try {
			// Applies the same UTF-8 decoding as saveAccessToken to the stored name, so the name
			// passes through the conversion a second time.
			byte b [] = name.toString().getBytes();
			name = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.i("INFO2", "NAME IN LOGIN: " + name);
		values.put("oauthTokenTW", AppConfig.getTwitterToken(context));
		values.put("oauthSecreTW",AppConfig.getTwitterSecret(context));
		values.put("idTwitter", AppConfig.getTwitterId(context));
		values.put("urlImage", AppConfig.getTwitterImageUrl(context));
		values.put(AppConfig.KEY_NAME,name);
		values.put("usernameTW", AppConfig.getTwitterUsername(context));
		systemPhone=AppConfig.getSystemPhone(context);
		regId=AppConfig.getRegId(context);
		values.put("systemPhone",systemPhone);
		values.put("regId",regId);
		String identification=AppConfig.getIdentification(context);
		// Without a stored identification the values go to the login endpoint. With one, the
		// identification and the encrypted reg id are added and the join endpoint is used. The
		// third ServerJsonTask argument is 0 here and 1 in the Facebook flow.
		if(identification==null||identification.equals("")){
			Log.d("Tag","LOGIN SERVER 1");
			ServerJsonTask serverJsonTask = new ServerJsonTask(context, "api/loginTwitter", 0);
		
			int response = serverJsonTask.postJson(values);
			
			if(response!=HttpStatus.SC_OK){		
					return false;
			}
		}else{		
			values.put(AppConfig.KEY_IDENTIFICATION, identification);
			values.put(AppConfig.KEY_ENCRYPTED_REG_ID, DesEncryptor.encrypt(AppConfig.getRegId(context)));
			ServerJsonTask serverJsonTask = new ServerJsonTask(context, "api/joinTwitter", 0);
			int response = serverJsonTask.postJson(values);
			
			if(response!=HttpStatus.SC_OK){	
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Removes only the Twitter keys, including the logged-in flag itself rather than setting it to
	 * false; shared keys are left for disconnect.
	 */
	public void logout(Context context){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		
		editor.remove("oauthTokenTW");
		editor.remove("oauthSecreTW");
		editor.remove("isTwitterLogedIn");
		editor.remove("idTwitter");
		editor.remove("usernameTW");
		editor.remove("urlImage");
		editor.remove("nameTW");
		editor.commit();
	}
	
	/**
	 * Posts the stored identification and the reg id, encrypted by DesEncryptor, through
	 * ChatHttpClient.logout and returns its answer unchanged.
	 */
	public boolean checkServerSession(Context context){
		
		HashMap<String, String> logoutMap = new HashMap<String, String>();
		ChatHttpClient chatHttpClient = new ChatHttpClient(context);		
		
		logoutMap.put(AppConfig.KEY_IDENTIFICATION, AppConfig.getIdentification(context));
		logoutMap.put(AppConfig.KEY_ENCRYPTED_REG_ID, DesEncryptor.encrypt(AppConfig.getRegId(context)));
		return chatHttpClient.logout(logoutMap);
	}

	/**
	 * Returns true when Facebook is still logged in, in which case only the local Twitter data is
	 * cleared, or when the server logout succeeded. A failed server logout leaves everything in
	 * place and returns false.
	 */
	public boolean disconnect(Context ctx){
		
		boolean logout = true;

		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		
		if(!AppConfig.isFacebookLoggedIn(ctx)) { 
			
			logout = checkServerSession(ctx);

			if(logout) {
				
				// Follows the same teardown order as the Facebook disconnect; only the
				// per-provider server flag key removed below differs.
				GCMRegistrar.unregister(ctx);
				logout(ctx);
				
				editor.remove(AppConfig.KEY_SESSION);
				editor.remove(AppConfig.KEY_IDENTIFICATION);
				editor.remove(AppConfig.KEY_NAME);
				editor.remove(AppConfig.KEY_IMAGE_URL);
				editor.remove(AppConfig.KEY_USER_STATUS);
				editor.remove(AppConfig.KEY_USER_SETTINGS);
				editor.remove(AppConfig.KEY_USER_PREFERENCES);
				editor.remove(AppConfig.KEY_USER_DATA);
				editor.remove("isServerConnectT");
				editor.commit();
				AlarmScheduler scheduler = new AlarmScheduler(ctx);
				scheduler.cancelAllAlarms();
				ChatDatabase chatDb = new ChatDatabase(ctx);
				chatDb.deleteAll();
			}
		}
		else { 
			// Facebook is still logged in: only the local Twitter data is cleared
			logout(ctx);
		}
		
		return logout;
	}
}
