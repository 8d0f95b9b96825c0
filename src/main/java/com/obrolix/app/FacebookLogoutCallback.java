/*
 * Session callback used for Facebook logout: whenever it is called with an open session, it closes
 * that session and clears its stored token, and it leaves a closed session alone.
 */
package com.obrolix.app;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookLogoutCallback implements Session.StatusCallback
{
    final GCMIntentService service;

    FacebookLogoutCallback(GCMIntentService service)
    {
        this.service = service;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception)
    {
        if (session.isOpened())
        {
            Log.i("logout_push", "openActiveSession LOG OUT FACEBOOK");
            session.closeAndClearTokenInformation();
        }
    }
}
