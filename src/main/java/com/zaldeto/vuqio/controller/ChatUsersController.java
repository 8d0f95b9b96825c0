/*
 * Pages a grid of chat users from two sources in turn: first the chat endpoint built from
 * chatPath, then the broadcast faces endpoint, each asked with a "before" cursor once one is
 * known. loadMore picks the source from the facesEnd and twitterEnd flags, and each request hands
 * its answer to a response listener. That listener calls parseFaces or parseTwitterUsers to fill
 * faceUsers or twitterUsers, then the matching show method. The first page shown creates
 * displayedUsers and the ChatUserAdapter bound to the grid, and later pages are appended through
 * that adapter. The static ChatTabFragment.loadingMore flag is set before a faces request and
 * cleared after each page is shown.
 */
package com.zaldeto.vuqio.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.obrolix.app.R;
import com.zaldeto.vuqio.adapters.ChatUserAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.MediaItem;
import com.zaldeto.vuqio.infotab.ChatTabFragment;
import com.zaldeto.vuqio.network.RequestQueueManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatUsersController{
	
	static String TAG = "ControllerChat";
	/**
	 * Holds only the latest parsed page from the chat source; parseFaces replaces it each time,
	 * and an empty page sets it to null.
	 */
	List faceUsers;
	/**
	 * Holds only the latest parsed faces page; it is null after an empty page, which
	 * TwitterResponseListener reads as the end of that source.
	 */
	List twitterUsers;
	private ChatUserAdapter usersAdapter;
	private GridView gridView;
	View rootView;
	ProgressDialog progressDialog = null;
	/**
	 * Paging cursors: an empty string means no before parameter is sent.
	 */
	private String leastRecentTime = "";
	private String leastRecentUpdatedAt = "";
	/**
	 * Set by parseFaces when the chat source returns an empty page or fewer than 48 kept users;
	 * once true, loadMore moves on to the faces endpoint. twitterEnd is set by
	 * TwitterResponseListener on an empty faces page.
	 */
	private boolean facesEnd = false;
	boolean twitterEnd = false;
	/**
	 * Backing list handed to the adapter; whether it is null decides if a show method creates the
	 * adapter or appends to it.
	 */
	List displayedUsers;
	private Context context;
	private String broadcastId;
	private String chatPath;
	

	/**
	 * Only stores references; no request is sent until loadChatUsers or loadMore is called.
	 */
	public ChatUsersController(View parentView, GridView gridView, String broadcastId, String chatPath) {
		super();
    	
        this.gridView = gridView;
        this.rootView = parentView;
        this.context = parentView.getContext();
        this.broadcastId = broadcastId;
        this.chatPath = chatPath;


	}

	
	/**
	 * @return the leastRecentTime
	 */
	public String getLeastRecentTime() {
		return leastRecentTime;
	}

	/**
	 * @param leastRecentTime the leastRecentTime to set
	 */
	public void setLeastRecentTime(String leastRecentTime) {
		this.leastRecentTime = leastRecentTime;
	}

	/**
	 * @return the leastRecentUpdatedAt
	 */
	public String getLeastRecentUpdatedAt() {
		return leastRecentUpdatedAt;
	}

	/**
	 * @param leastRecentUpdatedAt the leastRecentUpdatedAt to set
	 */
	public void setLeastRecentUpdatedAt(String leastRecentUpdatedAt) {
		this.leastRecentUpdatedAt = leastRecentUpdatedAt;
	}


	/**
	 * Chat pages come first, then faces pages of 48; with both flags true the call does nothing.
	 */
	public void loadMore() {
		if (!facesEnd) {
			loadChatUsers();
		} else if (!twitterEnd) {
			loadFaces(48);
		}
	}
	
	
	/**
	 * Shows a progress dialog, then queues a GET whose answer goes to ChatFacesResponseListener
	 * and whose failure goes to FacesErrorListener.
	 */
	public void loadChatUsers(){

		// Kept in the field so the listeners can dismiss it when the answer or error arrives.
		this.progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //animate spinner
        View m_progress = progressDialog.findViewById(R.id.progress);
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
        m_progress.startAnimation(rotate);
		
	    // The '&' parameters follow chatPath directly, so the query's '?' has to come from
	    // chatPath or the base URL. With leastRecentTime "1400" the URL ends
	    // "&time=0&before=1400".
	    String url = AppConfig.chatBaseUrl + this.chatPath + "&time=0";
		
		String before = getLeastRecentTime();
		if (!before.equals("")) {
			url += "&before=" + before;
		}
		Log.i("ControllerChat", "URL :" + url);
		JsonObjectRequest req = new JsonObjectRequest(url, null,
				new ChatFacesResponseListener(this), 
				new FacesErrorListener(this));
	    RequestQueueManager.getInstance().addToDefaultQueue(req);
	}

	/**
	 * An empty array sets faceUsers to null and marks the chat source finished.
	 */
	void parseFaces(JSONArray users) {
		// A null array leaves faceUsers and facesEnd untouched.
		if (users != null) {
	    	if (users.length() == 0) {	   
	    		Log.d( TAG, "Users Vuqio a null" );
	    		faceUsers = null;
	    		facesEnd = true;
			} else {
			    
			    // A fresh list per page, so faceUsers never accumulates earlier pages.
			    this.faceUsers = new ArrayList();
			    try {
					Log.i("JSON_TAG","json length" + Integer.toString(users.length()));
					for (int i = 0; i < users.length(); i++) {
						JSONObject userJson = new JSONObject(String.valueOf(users.get(i)));
						// Entries whose id equals the signed-in user's id are skipped.
						if (userJson.getString("id").compareTo(AppConfig.getUserId(context)) != 0) {
							MediaItem user = new MediaItem(false);
							user.setUserId(userJson.getString("id"));
							// name wins over username; with neither, the display name is left
							// unset.
							if (userJson.has("name")) {
								user.setDisplayName(userJson.getString("name"));	
							} else if (userJson.has("username")) {
								user.setDisplayName(userJson.getString("username"));
							}
							
							// getString and getBoolean throw when urlImage or online is missing,
							// which ends the page in the catch below with faceUsers holding the
							// users read so far.
							user.setAvatarUrl(userJson.getString("urlImage"));
							
							user.setOnline(userJson.getBoolean("online"));
							String modified_at = null;
							// getString throws when the key is absent; the empty catch keeps
							// modified_at null.
							try {
								modified_at = userJson.getString("modified_at");	
							} catch (Exception e) {
							}
							
							// A missing modified_at gives 0. A non-numeric one throws, so
							// this page stops in the outer catch and the facesEnd check is
							// skipped.
							if (modified_at == null) {
								user.setModifiedAt(0L);
							} else {
								user.setModifiedAt(Long.parseLong(modified_at));
							}
							
							if (!user.getUserId().equals(AppConfig.getUserId(context))) {
								this.faceUsers.add(user);
							}
						}
						
					}
					
					// The size is counted after the own user is dropped, so a page of 48 that
					// contains the own user yields 47 and also ends the source.
					if (faceUsers.size() < 48) {
						facesEnd = true;
					}
				} catch (Exception e) {
					Log.e("ERROR FILLLIST", e.toString());
					Log.i("JSON_TAG", e.toString());
					e.printStackTrace();
				}
				// ENDS JSON STUFF
				
	    	}
		}
	}
	
	/**
	 * faceUsers must be non-null here, since addAll is called on it in both branches.
	 */
	final void showFaceUsers() {
		
		if (displayedUsers == null){
			//implements the algorithm
			displayedUsers  = new ArrayList();
		    displayedUsers.addAll(faceUsers);
		    //sets the custom adapter 
			usersAdapter = new ChatUserAdapter( rootView.getContext(), displayedUsers,  this );

	        
		    gridView.setAdapter(usersAdapter);
		    usersAdapter.notifyDataSetChanged();
				   
		} else {
			int currentapiVersion = Build.VERSION.SDK_INT;
			
			// The adapter's addAll is used from HONEYCOMB_MR2 (API 13) up; older versions add each
			// user in turn.
			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2){
				usersAdapter.addAll(faceUsers);
			} else{
				for (MediaItem u : (List<MediaItem>) faceUsers) {
					usersAdapter.add(u);
				}
			}
			
		}
		
		// Lets the next scroll request another page.
		ChatTabFragment.loadingMore = false;
	
	}
	
	/**
	 * Same flow as showFaceUsers for the faces page; when chat pages were shown first, these users
	 * are appended after them.
	 */
	final void showTwitterUsers(){	
		
		if (displayedUsers == null){
			//implements the algorithm
			displayedUsers  = new ArrayList();
		    displayedUsers.addAll(twitterUsers);
		    //sets the custom adapter 
			usersAdapter = new ChatUserAdapter( rootView.getContext(), displayedUsers,  this );

	        
		    gridView.setAdapter(usersAdapter);
		    usersAdapter.notifyDataSetChanged();
				   
		} else {
			int currentapiVersion = Build.VERSION.SDK_INT;
			
			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2){
				usersAdapter.addAll(twitterUsers);
			} else{
				for (MediaItem u : (List<MediaItem>) twitterUsers) {
					usersAdapter.add(u);
				}
			}
			
		}
		
		ChatTabFragment.loadingMore = false;
	
		
	}
	
	/**
	 * With limit 48 and a cursor the URL is apiBaseUrl +
	 * "api/broadcast/faces/<broadcastId>?limit=48&before=<cursor>"; the answer goes to
	 * TwitterResponseListener.
	 */
	public void loadFaces (int limit) {
     	String url = AppConfig.apiBaseUrl + "api/broadcast/faces/" + broadcastId + 
     			"?limit=" + limit;
		String before = getLeastRecentUpdatedAt();
		if (!before.equals("")) {
			url += "&before=" + before;
		}
		Log.i("ControllerChat", "URL :" + url);
		// Also when topping up after the users: no scroll may ask for the same page meanwhile
		ChatTabFragment.loadingMore = true;
		JsonObjectRequest req = new JsonObjectRequest(url, null,
				new TwitterResponseListener(this), new TwitterErrorListener(this));
		// Queued under the "imagesTwitter" tag rather than the default queue used by
		// loadChatUsers.
		RequestQueueManager.getInstance().addToQueue(req, "imagesTwitter");
	}
	
	
	/**
	 * An empty array sets twitterUsers to null, and a null array leaves it as it was. Each entry
	 * needs real_name, profile_image_url, keyword and screen_name; a missing one stops the loop in
	 * the catch, keeping the users read so far.
	 */
	void parseTwitterUsers( JSONArray users ) {
		if (users != null) {
	    	
	    	if (users.length() == 0) {	   
	    		Log.d( TAG, "Users a null" );
	    		twitterUsers = null;
			} else {
			
				try {
					Log.i("JSON_TAG","json length" + Integer.toString(users.length()));
					twitterUsers = new ArrayList();
					for (int i = 0; i < users.length(); i++) {
						
						JSONObject userJson = new JSONObject(String.valueOf(users.get(i)));
						MediaItem userTwitter = new MediaItem(true);
						
						userTwitter.setDisplayName(userJson.getString("real_name"));
						userTwitter.setAvatarUrl(userJson.getString("profile_image_url"));
						userTwitter.setKeyword(userJson.getString("keyword"));
						userTwitter.setScreenName(userJson.getString("screen_name"));
						
						
						
						
					    twitterUsers.add(userTwitter);
					}
					
	
					setLeastRecentUpdatedAt(leastRecentUpdatedAt);

				} catch (Exception e) {
					Log.e("ERROR FILLLIST", e.toString());
					Log.i("JSON_TAG", e.toString());
					e.printStackTrace();
				}
				
	    	}
	    }
	}

}
