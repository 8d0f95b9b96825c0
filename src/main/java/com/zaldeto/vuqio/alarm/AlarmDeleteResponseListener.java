/*
 * Handles a delete-alarm reply: it reads alarm_id from the JSON body and has AlarmHelper cancel
 * and remove the local alarm for the broadcast. A reply without alarm_id throws JSONException and
 * takes the same path as a network failure: the alarm flag goes back to false and an error
 * notification is shown.
 */
package com.zaldeto.vuqio.alarm;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.zaldeto.vuqio.feed.ProgramSchedule;

import org.json.JSONException;
import org.json.JSONObject;

//Delete alarm on api
class AlarmDeleteResponseListener implements Response.Listener {

    private final ProgramSchedule broadcast;

    final AlarmHelper owner;

    AlarmDeleteResponseListener(AlarmHelper owner, ProgramSchedule broadcast) {
        this.owner = owner;
        this.broadcast = broadcast;

    }

    @Override
    public void onResponse(Object response) {
        // Volley hands over the body as Object; the cast holds because AlarmHelper.deleteAlarm
        // sends a JsonObjectRequest.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {

        try {
            response.toString(4);

            String id = response.getString("alarm_id");
            // The alarm_id from the reply, not an id read from the store, picks which stored
            // record removeAlarmLocally deletes.
            owner.removeAlarmLocally(broadcast.getBroadcastId(), id);
            VolleyLog.v("Response:%n %s", response.toString(4));

        } catch (JSONException e) {
            owner.getAlarmStore().saveAlarmFlag(broadcast.getBroadcastId(), false);
            owner.showNotification(owner.context, broadcast, "Error al eliminar alarma:");
            e.printStackTrace();
        }
    }
}
