/*
 * Handles a follow reply. It reads follow_brand_id from the JSON body and saves the broadcast with
 * that id in the local store, where DeleteFollowDialogClickListener later looks it up to unfollow.
 * A missing id throws JSONException and only posts the same error notification that the network
 * error listener shows.
 */
package com.zaldeto.vuqio.alarm;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.zaldeto.vuqio.feed.ProgramSchedule;

import org.json.JSONException;
import org.json.JSONObject;

//follow brand to receive idfollow
class FollowBrandResponseListener implements Response.Listener {

    private final ProgramSchedule broadcast;
    final AlarmHelper owner;

    FollowBrandResponseListener(AlarmHelper owner, ProgramSchedule broadcast) {
        this.owner = owner;
        this.broadcast = broadcast;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {

        try {

            VolleyLog.v("Response:%n %s", response.toString(4));
            String follow_id = response.getString("follow_brand_id");
            Log.d("alarm", "ID_FOLLOW: " + follow_id);
            // Only the follow record is written here; no alarm is scheduled on this path.
            owner.alarmStore.saveFollowBrand(broadcast, follow_id);


        } catch (JSONException e) {

            // If request is ko
            Log.d("alarm", "VolleyException");

            owner.showNotification(owner.context, broadcast, "ERROR al seguir todas las emisiones:");

            e.printStackTrace();
        }
    }
}
