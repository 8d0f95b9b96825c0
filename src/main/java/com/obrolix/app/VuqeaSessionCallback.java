/*
 * Facebook session callback for VuqeaActivity. On an opened state it starts an asynchronous me
 * request answered by VuqeaUserCallback; on a closed state it only logs.
 */
package com.obrolix.app;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class VuqeaSessionCallback implements com.facebook.Session.StatusCallback {
    final VuqeaActivity activity;

    VuqeaSessionCallback(final VuqeaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Session session, final SessionState state, final Exception exception) {
        // This checks the reported state rather than session.isOpened(), unlike the profile
        // callbacks.
        if (state.isOpened()) {
            Request.newMeRequest(session, new VuqeaUserCallback(this, session))
                    .executeAsync();
        } else if (state.isClosed()) {
            Log.d("Login", "des-logeadooooooooo");
        }
    }
}
