/*
 * On click, opens the active Facebook session with the login UI allowed.
 * FacebookLoginSessionCallback gets this listener and handles the resulting session states.
 */
package com.obrolix.app;

import android.view.View;

import com.facebook.Session;

class ProfileFacebookLoginClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileFacebookLoginClickListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Session.openActiveSession(activity, true, new FacebookLoginSessionCallback(this));
    }
}
