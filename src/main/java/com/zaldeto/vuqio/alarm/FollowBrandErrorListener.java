/*
 * Handles a failed follow request by posting an error notification naming the program; nothing is
 * written to the local store and no view is changed.
 */
package com.zaldeto.vuqio.alarm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldeto.vuqio.feed.ProgramSchedule;

//follow brand to receive idfollow
class FollowBrandErrorListener implements Response.ErrorListener {

    final AlarmHelper owner;
    private final ProgramSchedule broadcast;

    FollowBrandErrorListener(AlarmHelper owner, ProgramSchedule broadcast) {
        this.owner = owner;
        this.broadcast = broadcast;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // If request is ko
        owner.showNotification(owner.context, broadcast, "ERROR al seguir todas las emisiones:");

    }
}
