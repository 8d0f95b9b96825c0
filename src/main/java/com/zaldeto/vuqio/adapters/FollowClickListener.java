/*
 * Toggles following of a post's author, keyed by screen name, when the follow button is tapped.
 * The post's following flag is updated after the call so later binds of the row show the matching
 * icon.
 */
package com.zaldeto.vuqio.adapters;

import android.view.View;

import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.SocialPost;

class FollowClickListener implements View.OnClickListener {
    final TweetListAdapter adapter;
    private final int position;
    private final SocialPost tweet;

    FollowClickListener(TweetListAdapter tweetListAdapter, int position, SocialPost tweet) {
        this.adapter = tweetListAdapter;
        this.position = position;
        this.tweet = tweet;
    }

    @Override
    public void onClick(View v) {
        // The icon flips before the controller call.
        if (!((SocialPost) adapter.tweets.get(position)).isFollowing()) {

            v.findViewById(R.id.followTwitter).setBackgroundResource(R.drawable.follow_pushed);

            // Uses whatever controller the adapter holds at click time, which a retweet click may
            // have replaced.
            adapter.controller.follow(tweet.getScreenName());
            tweet.setFollowing(true);
        } else {
            v.findViewById(R.id.followTwitter).setBackgroundResource(R.drawable.follow);

            adapter.controller.unfollow(tweet.getScreenName());
            tweet.setFollowing(false);
        }
    }
}
