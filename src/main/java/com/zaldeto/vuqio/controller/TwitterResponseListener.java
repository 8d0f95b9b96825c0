/*
 * Handles a page from the broadcast faces endpoint: it takes the "faces" array, passes it to
 * parseTwitterUsers and advances the controller's leastRecentUpdatedAt cursor. It then either
 * shows the users or, on an empty page, marks the faces source finished, and both paths dismiss
 * the progress dialog when it is showing.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.obrolix.app.R;
import com.zaldeto.vuqio.infotab.ChatTabFragment;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TwitterResponseListener implements Response.Listener<JSONObject> {

	final ChatUsersController controller;
	
	TwitterResponseListener(ChatUsersController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onResponse(JSONObject response) {
	    try {
			VolleyLog.v("Response:%n %s", response.toString(4));
			// Parse json
	    	JSONArray users = response.getJSONArray("faces");

        	try {

        		// Re-encodes the array text and parses it again; if that fails, the original array
        		// is used.
        		byte ptext[] = users.toString().getBytes();
        		String value = new String(ptext, "UTF-8");		    		
        		users = new JSONArray(value);

		    } catch (UnsupportedEncodingException e) {
		    	e.printStackTrace();
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    }
			
	    	Log.i("ControllerChat","users TW  :" + users.toString());
			controller.parseTwitterUsers(users);
		    // Read after parsing; a missing least_recent_updated_at throws to the outer catch, so
		    // nothing is shown and the dialog stays up.
		    controller.setLeastRecentUpdatedAt(response.getString("least_recent_updated_at"));

	    	// null here means the page was empty, as parseTwitterUsers sets it.
	    	if (controller.twitterUsers != null) {
            controller.showTwitterUsers();
	                
			if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
				controller.progressDialog.dismiss();
			}
	    	} else {
	            Log.d( ChatUsersController.TAG, "total_users a null" );
	    		// The no-chats layout appears only when no user has been shown from either source.
	    		if (controller.displayedUsers == null || controller.displayedUsers.isEmpty()){
		    		Log.d( ChatUsersController.TAG, "total_users a null" );
		    		RelativeLayout layout = (RelativeLayout) controller.rootView.findViewById(R.id.no_chats);
		    		layout.setVisibility(RelativeLayout.VISIBLE);
		    	}
	    		
	    		//deactivates the loading
	    		
	    		ChatTabFragment.scrollEnabled = false;
	    		controller.twitterEnd = true;
	    		if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
	    			controller.progressDialog.dismiss();
	    		}
	    	}   
		    

		} catch (JSONException e) {
			e.printStackTrace();
		}

	} 
}
