package com.obrolix.app;

import android.widget.RelativeLayout;

import com.zaldeto.vuqio.feed.SocialPost;

class ProfileTwitterLoadRunnable implements Runnable {
    final ProfileTwitterActivity activity;
    private final SocialPost venue;

    ProfileTwitterLoadRunnable(final ProfileTwitterActivity activity, final SocialPost venue) {
        this.activity = activity;
        this.venue = venue;
    }

    @Override
    public void run() {
        activity.user = activity.controller.showUser(venue.getAvatarUrl());
        activity.headerLayout = (RelativeLayout) activity.findViewById(R.id.contentProfileTwitter);
        activity.headerLayout.post(new ProfileTwitterViewRunnable(this, venue));
    }
}
