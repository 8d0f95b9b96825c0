package com.zaldeto.vuqio.adapters;

import android.view.View;

import com.zaldeto.vuqio.controller.TwitterController;
import com.zaldeto.vuqio.feed.SocialPost;

class RetweetClickListener implements View.OnClickListener {
    final TweetListAdapter adapter;
    private final SocialPost tweet;
    private final int position;

    RetweetClickListener(TweetListAdapter tweetListAdapter, SocialPost tweet, int position) {
        this.adapter = tweetListAdapter;
        this.tweet = tweet;
        this.position = position;
    }

    /**
     * The retweeted flag chooses between the retweet and undo dialog. Each click replaces the
     * adapter's shared controller, which the favourite and follow listeners then use.
     */
    @Override
    public void onClick(View v) {
        if (!tweet.isRetweeted()) {
            adapter.controller = new TwitterController(adapter.context, adapter.program, adapter.self, v, position);
            adapter.controller.showRetweetDialog(tweet);

        } else {
            adapter.controller = new TwitterController(adapter.context, adapter.program, adapter.self, v, position);

            adapter.controller.showUndoRetweetDialog(tweet);
        }
    }
}
