/*
 * Keeps the Facebook side of the user's session in the default shared preferences. saveSession
 * writes the profile and access token from the Graph user and response. loginToServer reads those
 * values back through AppConfig and posts them, either as a new login or, when an identification
 * is already stored, as a join carrying that identification. disconnect logs out of the server and
 * wipes the shared session state only when Twitter is not also logged in; logout clears just the
 * Facebook-specific keys.
 */
package com.zaldeto.vuqio.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obrolix.app.util.ChatHttpClient;
import com.obrolix.app.util.DesEncryptor;
import com.obrolix.app.util.ServerJsonTask;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.alarm.AlarmScheduler;
import com.zaldeto.vuqio.feed.AppConfig;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.json.JSONException;

public class FacebookLogin {

	
	/**
	 * Created lazily by createInstance; the synchronized null check stops concurrent getInstance
	 * callers from building two instances.
	 */
	private static FacebookLogin instance = null;

	
	private static synchronized void createInstance() {
		if(instance == null) {
			instance = new FacebookLogin();
		}
	}

	
	public static FacebookLogin getInstance() {
		createInstance();
		return instance;
	}
	
	/**
	 * Clears only the Facebook keys and sets both Facebook flags to false. Shared keys such as
	 * KEY_NAME and KEY_IMAGE_URL are left for disconnect to remove.
	 */
	public void logout(Context context){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		
		editor.putBoolean("isFaceBookLogedIn",false);
		
		editor.remove("email");
	
		editor.remove("usernameFB");
		
		editor.remove("nameFB");
		editor.remove("urlImageFB");
		editor.remove("oauthTokenFB");
		
		editor.putBoolean("isServerConnectFB", false);
		
		editor.remove("idFacebook");
		
		editor.commit();
	}
	
	/**
	 * Must run before loginToServer, which reads these values back through AppConfig. The name and
	 * the square image are also written under the shared AppConfig keys.
	 */
	public void saveSession(Context context,GraphUser user,Response response){

    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	
    	String name = user.getName();
		
		try {
			// Takes the name's bytes in the platform default encoding and decodes them as UTF-8;
			// if decoding throws, the name from the Graph user is kept.
			byte b [] = name.toString().getBytes();
			name = new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	try {
			// A profile without an email makes getString throw, and a fixed placeholder address is
			// stored instead, so the email key is always set after this call.
			editor.putString("email", user.getInnerJSONObject().getString("email"));
		} catch (JSONException e) {
			editor.putString("email", "noemail@placeholder.example");
		}
        editor.putString("usernameFB",user.getUsername());
        editor.putString("oauthTokenFB", response.getRequest().getSession().getAccessToken());
        editor.putString("idFacebook", user.getId());
        // The large picture goes under the Facebook-specific key and the square picture under the
        // shared AppConfig image key.
        editor.putString("urlImageFB", "http://graph.facebook.com/"+user.getId()+"/picture?type=large");
        editor.putString(AppConfig.KEY_IMAGE_URL, "http://graph.facebook.com/"+user.getId()+"/picture?type=square");
        editor.putString("nameFB", name);
        editor.putString(AppConfig.KEY_NAME, name);
        editor.putBoolean("isFaceBookLogedIn", true);
    	editor.commit();
    	
	}
	
	/**
	 * Returns true only when the chosen endpoint answers HTTP 200; any other status returns false.
	 */
	public boolean loginToServer(Context baseContext){
		String urlImageFB;
		Log.d("INFO2","entro en save facebook");
		String identification=AppConfig.getIdentification(baseContext);
		String idFacFromSharedPreferences=AppConfig.getFacebookId(baseContext);
		
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("email", AppConfig.getFacebookEmail(baseContext));
		values.put("usernameFB", AppConfig.getFacebookUsername(baseContext));
		values.put("oauthTokenFB", AppConfig.getFacebookToken(baseContext));
		// The image URL is rebuilt from the stored id over https rather than read from the saved
		// urlImageFB value.
		urlImageFB = "https://graph.facebook.com/"+idFacFromSharedPreferences+"/picture?type=large";
		values.put("urlImageFB",urlImageFB);
		values.put(AppConfig.KEY_NAME,AppConfig.getFacebookName(baseContext));
		values.put("idFacebook",idFacFromSharedPreferences);
		values.put("systemPhone",AppConfig.getSystemPhone(baseContext));
		values.put("regId",AppConfig.getRegId(baseContext));
		// With no stored identification the values go to the login endpoint. Otherwise the
		// identification and the encrypted reg id are added and the join endpoint is used.
		if(identification==null||identification.equals("")){
			ServerJsonTask serverJsonTask = new ServerJsonTask(baseContext, "api/loginFacebook", 1);
			// post user information
			int response = serverJsonTask.postJson(values);
			
			if(response!=HttpStatus.SC_OK){
					return false;
			}
		}else{
			Log.d("INFO2","JOINFACEBOOK");
			values.put(AppConfig.KEY_IDENTIFICATION, identification);
			values.put(AppConfig.KEY_ENCRYPTED_REG_ID, DesEncryptor.encrypt(AppConfig.getRegId(baseContext)));
			ServerJsonTask serverJsonTask = new ServerJsonTask(baseContext, "api/joinFacebook", 1);
			// post user information
			int response = serverJsonTask.postJson(values);
			
			if(response!=HttpStatus.SC_OK){
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Posts the stored identification and the reg id, encrypted by DesEncryptor, through
	 * ChatHttpClient.logout, and returns that call's result unchanged.
	 */
	public boolean checkServerSession(Context baseContext){
		
		HashMap<String, String> logoutMap = new HashMap<String, String>();
		ChatHttpClient chatHttpClient = new ChatHttpClient(baseContext);		
		
		logoutMap.put(AppConfig.KEY_IDENTIFICATION, AppConfig.getIdentification(baseContext));
		logoutMap.put(AppConfig.KEY_ENCRYPTED_REG_ID, DesEncryptor.encrypt(AppConfig.getRegId(baseContext)));
		return chatHttpClient.logout(logoutMap);
	}
	
	/**
	 * Returns true when nothing was sent to the server because Twitter is still logged in, or when
	 * the server logout succeeded. If the server logout fails, nothing local is cleared and false
	 * is returned.
	 */
	public boolean disconnect(Context ctx){
		
		boolean logout = true;

		
		// The editor is opened up front but committed only on the full-logout path.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		
		if(!AppConfig.isTwitterLoggedIn(ctx)) { 
			
			// checkServerSession verifies if server session is active
			// and logouts from server
			logout = checkServerSession(ctx);
				
			if(logout) {
				
				// GCM is unregistered and the Facebook keys are cleared first, through logout's
				// own commit. The shared session keys are then removed in a second commit, alarms
				// are cancelled and the chat database is emptied, so a later login starts with no
				// leftover chats or scheduled alarms.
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
				editor.remove("isServerConnectFB");
				editor.commit();
				AlarmScheduler scheduler = new AlarmScheduler(ctx);
				scheduler.cancelAllAlarms();
				ChatDatabase chatDb = new ChatDatabase(ctx);
				chatDb.deleteAll();
			}
				
			
		}
		else { 
			// Twitter is still logged in: only the local Facebook data is cleared
			logout(ctx);
		}
		
		return logout;
	}
}
