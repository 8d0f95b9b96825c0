// Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper (sign-in service): keeps an activity's callback on the
// active Session stand-in while it is resumed, and reopens a session whose token is cached.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The saved state is ignored. This stub has no onSaveInstanceState, onStop or onDestroy as the
     * SDK helper does.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(callback);
            if (session.getState() == SessionState.CREATED_TOKEN_LOADED) {
                session.open();
            }
        }
    }

    public void onPause() {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().removeCallback(callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
