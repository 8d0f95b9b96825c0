/*
 * Handles a failed unfollow request. It sets the deleted flag that DeleteFollowDialogClickListener
 * put on the follow record back to false, then posts an error notification naming the program.
 */
package com.zaldeto.vuqio.alarm;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldeto.vuqio.feed.ProgramSchedule;

//Delete follow brand on api
class FollowBrandDeleteErrorListener implements Response.ErrorListener {

    private final String brandId;
    private final ProgramSchedule broadcast;
    final AlarmHelper owner;

    FollowBrandDeleteErrorListener(AlarmHelper owner, String idFollow, ProgramSchedule broadcast) {
        this.owner = owner;
        this.brandId = idFollow;
        this.broadcast = broadcast;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("alarm", "onErrorResponse");
        // brandId is the follow id the request was sent with, so the same record that was flagged
        // is reset.
        owner.getAlarmStore().updateDeletedFlag(brandId, false);
        owner.showNotification(owner.context, broadcast, "Error al eliminar las emisiones:");
    }
}
