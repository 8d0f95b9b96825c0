/*
 * Receives the me request result for VuqeaActivity and hands a returned user, together with the
 * response, to saveFacebookLogin.
 */
package com.obrolix.app;

import android.util.Log;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class VuqeaUserCallback implements com.facebook.Request.GraphUserCallback {
    private final Session session;
    final VuqeaSessionCallback parent;

    VuqeaUserCallback(final VuqeaSessionCallback parent, final Session session) {
        this.parent = parent;
        this.session = session;
    }

    @Override
    public void onCompleted(final GraphUser user, final Response response) {
        if (user != null) {
            Log.d("Login", "logeadooooooooo" + user.toString());
            parent.activity.saveFacebookLogin(user, response);
        }
        // A response error clears the session's cached token information, and this check runs even
        // after a user was saved.
        if (response.getError() != null) {
            session.closeAndClearTokenInformation();
        }
    }
}
