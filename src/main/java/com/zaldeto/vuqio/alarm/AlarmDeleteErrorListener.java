/*
 * Handles a failed delete-alarm request sent by AlarmHelper.deleteAlarm: it logs the error, sets
 * the broadcast's alarm flag back to false and posts an error notification naming the program.
 */
package com.zaldeto.vuqio.alarm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.zaldeto.vuqio.feed.ProgramSchedule;

//Delete alarm on api
class AlarmDeleteErrorListener implements Response.ErrorListener {

    private final ProgramSchedule broadcast;
    final AlarmHelper owner;

    AlarmDeleteErrorListener(AlarmHelper owner, ProgramSchedule broadcast) {
        this.owner = owner;
        this.broadcast = broadcast;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        VolleyLog.e("Error: ", error.getMessage());
        // This undoes the true flag that the delete dialogs store before they send the request.
        owner.getAlarmStore().saveAlarmFlag(broadcast.getBroadcastId(), false);
        owner.showNotification(owner.context, broadcast, "Error al eliminar alarma:");

    }
}
