/*
 * Follow button handler on the Twitter profile. It toggles between following and unfollowing the
 * tweet author and swaps the button background to match.
 */
package com.obrolix.app;

import android.view.View;
import android.widget.ImageButton;

import com.zaldeto.vuqio.feed.SocialPost;

class FollowClickListener implements android.view.View.OnClickListener {
    final ProfileTwitterViewRunnable parent;
    private final ImageButton button;
    private final SocialPost tweet;

    FollowClickListener(final ProfileTwitterViewRunnable parent, final ImageButton button, final SocialPost tweet) {
        this.parent = parent;
        this.button = button;
        this.tweet = tweet;
    }

    @Override
    public void onClick(final View v) {
        // The choice comes from the activity's flag, not from the server, and the flag flips right
        // after the controller call. For example, false shows the unfollow selector, calls follow,
        // then sets the flag to true.
        if (!parent.parent.activity.isFollowing) {
            button.setBackgroundResource(R.drawable.selector_unfollow_profile);
            parent.parent.activity.controller.follow(tweet.getScreenName());
            parent.parent.activity.isFollowing = true;
        } else {
            button.setBackgroundResource(R.drawable.selector_follow_profile);
            parent.parent.activity.controller.unfollow(tweet.getScreenName());
            parent.parent.activity.isFollowing = false;
        }
    }
}
