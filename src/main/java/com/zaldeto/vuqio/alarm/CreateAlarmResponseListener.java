/*
 * Handles a create-alarm reply. It reads alarm_id, saves the broadcast with that id in the local
 * store, sets the id on the broadcast and schedules the alarm. A reply without alarm_id throws
 * JSONException and ends like a network error: the button is unselected and an error notification
 * is shown.
 */
package com.zaldeto.vuqio.alarm;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.zaldeto.vuqio.feed.ProgramSchedule;

import org.json.JSONException;
import org.json.JSONObject;

//Create alarm on api to receive id
class CreateAlarmResponseListener implements Response.Listener {

    private final ProgramSchedule broadcast;
    private final View view;
    final AlarmHelper owner;

    CreateAlarmResponseListener(AlarmHelper owner, ProgramSchedule broadcast, View view) {
        this.owner = owner;
        this.broadcast = broadcast;
        this.view = view;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            VolleyLog.v("Response:%n %s", response.toString(4));

            ///para poder borrar la alarma guardamos
            //su id para la emision
            // Si la peticion ha sido ok, se debe programar la alarma


            String idAlarm = response.getString("alarm_id");

            // Saving the server id with the broadcast lets deleteAlarm find it later through
            // getAlarmIdByBroadcast.
            owner.alarmStore.saveProgramAlarms(broadcast, idAlarm, "default", false, true);
            // The id is set on the broadcast before scheduleAlarm receives that same object.
            broadcast.setAlarmId(idAlarm);
            owner.getAlarmStore().scheduleAlarm(broadcast);

        } catch (JSONException e) {

            // If request is ko
            Log.d("alarm", "JSONException");
            // Change button state
            if (view != null) {
                // view is null when the request came from retryAlarms, so it is checked before
                // use.
                view.setSelected(false);
            }
            owner.showNotification(owner.context, broadcast, "ERROR al crear alarma:");
            e.printStackTrace();
        }
    }

}
