/*
 * Reacts to Facebook session state changes during login. An opened state sends an asynchronous
 * request for the current user, which FacebookUserCallback handles. A closed state is only logged,
 * and other states are ignored.
 */
package com.obrolix.app;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback
{

    final FacebookLoginClickListener facebookClickListener;

    FacebookSessionCallback(FacebookLoginClickListener facebookClickListener)
    {
        this.facebookClickListener = facebookClickListener;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception)
    {
        // The session is passed to the user callback as well, so that it can clear the token if
        // the response carries an error.
        if (state.isOpened())
            Request.newMeRequest(session, new FacebookUserCallback(this, session)).executeAsync();
        else if (state.isClosed())
        {
            Log.d(LoginActivity.TAG, "des-logeadooooooooo");
        }
    }
}
