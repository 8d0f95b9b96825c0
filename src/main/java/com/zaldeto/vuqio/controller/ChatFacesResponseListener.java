/*
 * onResponse reads the "faces" array, hands it to parseFaces, stores "least_recent_time" with
 * setLeastRecentTime, shows the users and asks loadFaces for enough broadcast faces to complete
 * the grid. A JSONException from a missing key skips the remaining steps. The spinner is closed on
 * both success and failure.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one chat users page: parses it, stores the paging cursor, shows the users and then tops
 * up from broadcast faces.
 */
class ChatFacesResponseListener implements Response.Listener<JSONObject> {
	final ChatUsersController controller;
	
	ChatFacesResponseListener(ChatUsersController controller) {
		this.controller = controller;
		
	}

	@Override
	public void onResponse(JSONObject response) {

	    try {
			VolleyLog.v("Response:%n %s", response.toString(4));
			// Parse json
	    	JSONArray users = response.getJSONArray("faces");
	    	
        	try {

        		// Re-encodes with the platform charset and re-parses as UTF-8. If that fails, the
        		// array already parsed is kept.
        		byte ptext[] = users.toString().getBytes();
        		String value = new String(ptext, "UTF-8");		    		
        		users = new JSONArray(value);

		    } catch (UnsupportedEncodingException e) {
		    	e.printStackTrace();
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    }

				Log.i("ControllerChat","users  :" + users.toString());
				controller.parseFaces(users);
				// here i know the least recent time of the users list
				controller.setLeastRecentTime(response.getString("least_recent_time"));
				// faceUsers is null when the page was empty. In that case only broadcast faces are
				// requested, 48 of them.
				if (controller.faceUsers != null) {
					controller.showFaceUsers();
					//calculate the difference
					int numberOfEntities = controller.faceUsers.size();
					int difference = 0; 
					// With 30 entries: 30 + 48 = 78, and 78 % 3 = 0, so 48 faces are requested. A
					// non-zero multiple of 48 requests nothing more.
					if ( ( numberOfEntities % 48 )  != 0 ) {
						numberOfEntities += 48;
						difference = 48 - (numberOfEntities % 3);
						Log.i("ControllerChat","Diferencia :" + difference);
						controller.loadFaces(difference);
					} else if (numberOfEntities == 0) {
						
						controller.loadFaces(48);
					}
				} else {
					
					controller.loadFaces(48);
				}
				
				// Closed only after the faces request has been queued.
				if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
					controller.progressDialog.dismiss();
				}

  
		} catch (JSONException e) {
			e.printStackTrace();
			if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
				controller.progressDialog.dismiss();
			}
		}

	} 
}
