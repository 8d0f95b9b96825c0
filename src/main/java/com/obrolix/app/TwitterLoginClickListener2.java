package com.obrolix.app;

import android.view.View;

import com.zaldeto.vuqio.login.TwitterLogin;

class TwitterLoginClickListener2 implements View.OnClickListener {
    final ProfileActivity activity;

    TwitterLoginClickListener2(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {

        ProfileActivity.twitterLogin = TwitterLogin.getInstance();
        ProfileActivity.twitterLogin.login(activity);
    }
}
