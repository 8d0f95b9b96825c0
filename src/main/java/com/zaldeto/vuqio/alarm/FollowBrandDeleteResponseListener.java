/*
 * Handles an unfollow reply. It reads follow_brand_id, cancels the scheduled alarms tied to that
 * follow and removes the follow record. A missing id throws JSONException and ends like a network
 * error: the deleted flag on the id the request was sent with goes back to false, and an error
 * notification is shown.
 */
package com.zaldeto.vuqio.alarm;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.zaldeto.vuqio.feed.ProgramSchedule;

import org.json.JSONException;
import org.json.JSONObject;

class FollowBrandDeleteResponseListener implements Response.Listener {

    private final String brandId;
    private final ProgramSchedule broadcast;
    final AlarmHelper owner;

    FollowBrandDeleteResponseListener(AlarmHelper owner, String idFollowBrand, ProgramSchedule broadcast) {
        this.owner = owner;
        this.brandId = idFollowBrand;
        this.broadcast = broadcast;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {

        try {
            VolleyLog.v("Response:%n %s", response.toString(4));

            // The id from the reply, not brandId, picks what is cancelled and removed; brandId is
            // only used to undo the flag on failure.
            String follow_id = response.getString("follow_brand_id");

            // If request is ok
            owner.getAlarmStore().cancelAlarmsByFollow(follow_id);
            // The follow's alarms are cancelled first, and only then is the follow record itself
            // removed.
            owner.getAlarmStore().removeFollowBrand(follow_id);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("alarm", "JSONException");
            owner.getAlarmStore().updateDeletedFlag(brandId, false);
            owner.showNotification(owner.context, broadcast, "Error al eliminar las emisiones:");
        }
    }
}
