/*
 * Facebook session status callback for the profile's social list. Once the session is open, it
 * fires an asynchronous me request whose result goes to FacebookItemUserCallback.
 */
package com.obrolix.app;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookItemSessionCallback implements com.facebook.Session.StatusCallback {

    final ProfileSocialListClickListener parent;

    FacebookItemSessionCallback(final ProfileSocialListClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void call(final Session session, final SessionState state, final Exception exception) {
        // Any other state is ignored here, including a failed open that arrives with an exception.
        if (session.isOpened()) {
            Request.newMeRequest(session, new FacebookItemUserCallback(this, session))
                    .executeAsync();
        }
    }
}
