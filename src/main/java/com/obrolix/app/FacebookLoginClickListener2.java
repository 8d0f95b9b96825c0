package com.obrolix.app;

import android.view.View;

import com.facebook.Session;

class FacebookLoginClickListener2 implements View.OnClickListener {
    final ProfileActivity activity;

    FacebookLoginClickListener2(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Session.openActiveSession(activity, true, new FacebookLoginSessionCallback(this));
    }
}
