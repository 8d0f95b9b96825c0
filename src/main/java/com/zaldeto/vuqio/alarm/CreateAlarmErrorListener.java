/*
 * Handles a failed create-alarm request. It unselects the alarm button, if one was given, and
 * posts an error notification naming the program. Nothing is written to the local store on this
 * path.
 */
package com.zaldeto.vuqio.alarm;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldeto.vuqio.feed.ProgramSchedule;

//Create alarm on api to receive id
class CreateAlarmErrorListener implements Response.ErrorListener {

    private final View view;
    private final ProgramSchedule broadcast;
    final AlarmHelper owner;

    CreateAlarmErrorListener(AlarmHelper owner, View view, ProgramSchedule broadcast) {
        this.owner = owner;
        this.view = view;
        this.broadcast = broadcast;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // If request is ko
        // Change button state
        if (view != null) {
            // view is null when the request came from retryAlarms.
            view.setSelected(false);
        }

        owner.showNotification(owner.context, broadcast, "ERROR al crear alarma:");

    }
}
