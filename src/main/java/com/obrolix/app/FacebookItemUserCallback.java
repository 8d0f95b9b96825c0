/*
 * Handles the me request started by FacebookItemSessionCallback. With a user, it stores the
 * Facebook session, logs into the server and refreshes the profile screen's social buttons, action
 * bar and social list, reaching that activity through parent.parent.
 */
package com.obrolix.app;

import android.util.Log;

import com.zaldeto.vuqio.login.FacebookLogin;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class FacebookItemUserCallback implements com.facebook.Request.GraphUserCallback {

    private final Session session;
    final FacebookItemSessionCallback parent;

    FacebookItemUserCallback(final FacebookItemSessionCallback parent, final Session session) {
        this.parent = parent;
        this.session = session;
    }

    @Override
    public void onCompleted(final GraphUser user, final Response response) {
        // A null user skips all saving and UI work, but the error check below still runs.
        if (user != null) {
            Log.d("bd", "Boton grande");

            // Stores the singleton in ProfileActivity's static field, which the logout path also
            // reads and reassigns.
            ProfileActivity.facebookLogin = FacebookLogin.getInstance();
            ProfileActivity.facebookLogin.saveSession(parent.parent.activity.getBaseContext(), user,
                    response);
            ProfileActivity.facebookLogin
                    .loginToServer(parent.parent.activity.getBaseContext());
            parent.parent.activity.updateSocialButtons();
            parent.parent.activity.setupActionBar();
            parent.parent.activity.setupSocialList();
        }
        // Any response error clears the session's cached token information, even when a user
        // object was returned.
        if (response.getError() != null) {
            session.closeAndClearTokenInformation();
        }
    }
}
