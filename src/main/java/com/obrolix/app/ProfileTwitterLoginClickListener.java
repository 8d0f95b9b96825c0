/*
 * On click, takes the TwitterLogin singleton, keeps it in ProfileActivity's static field and
 * starts its login from the profile activity.
 */
package com.obrolix.app;

import android.view.View;

import com.zaldeto.vuqio.login.TwitterLogin;

class ProfileTwitterLoginClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileTwitterLoginClickListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {

        ProfileActivity.twitterLogin = TwitterLogin.getInstance();
        ProfileActivity.twitterLogin.login(activity);
    }
}
