/*
 * First stage of showing a Twitter profile. It looks up the tweet author through the controller,
 * stores that user and the header layout on the activity, then queues ProfileTwitterViewRunnable
 * on that layout.
 */
package com.obrolix.app;

import android.widget.RelativeLayout;

import com.zaldeto.vuqio.feed.SocialPost;

class ProfileTwitterLoadRunnable implements Runnable {
    final ProfileTwitterActivity activity;
    private final SocialPost tweet;

    ProfileTwitterLoadRunnable(final ProfileTwitterActivity activity, final SocialPost tweet) {
        this.activity = activity;
        this.tweet = tweet;
    }

    @Override
    public void run() {
        // This must happen before the post below, since the queued runnable reads activity.user.
        activity.user = activity.controller.showUser(tweet.getScreenName());
        activity.headerLayout = (RelativeLayout) activity.findViewById(R.id.contentProfileTwitter);
        activity.headerLayout.post(new ProfileTwitterViewRunnable(this, tweet));
    }
}
