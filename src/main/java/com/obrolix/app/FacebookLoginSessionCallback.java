/*
 * Facebook session status callback for the profile's Facebook login button. Once the session is
 * open, it starts an asynchronous me request answered by FacebookLoginUserCallback.
 */
package com.obrolix.app;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookLoginSessionCallback implements com.facebook.Session.StatusCallback {

    final ProfileFacebookLoginClickListener parent;

    FacebookLoginSessionCallback(final ProfileFacebookLoginClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void call(final Session session, final SessionState state, final Exception exception) {
        // Closed or still-opening states, and any exception passed in, cause no action here.
        if (session.isOpened()) {
            Request.newMeRequest(session, new FacebookLoginUserCallback(this, session))
                    .executeAsync();
        }
    }
}
