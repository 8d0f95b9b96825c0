/*
 * Handles a tap on a post's answer button by starting the reply screen from the adapter's context.
 * It sends the author's screen name prefixed with @, the adapter's program together with its name
 * and time range, and the post's hashtags as a string list under the mentions key.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Intent;
import android.view.View;

import com.obrolix.app.TwitterAnswerActivity;
import com.zaldeto.vuqio.feed.SocialPost;

class AnswerClickListener implements View.OnClickListener {
    final TweetListAdapter adapter;
    private final SocialPost tweet;

    AnswerClickListener(TweetListAdapter tweetListAdapter, SocialPost tweet) {
        this.adapter = tweetListAdapter;
        this.tweet = tweet;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, TwitterAnswerActivity.class);

        intent.putExtra("screen_name", "@" + tweet.getScreenName());
        intent.putExtra("title", adapter.program.getName());
        intent.putExtra("hour", adapter.program.getTimeRange());
        intent.putExtra("Program", adapter.program);
        intent.putStringArrayListExtra("mentions", tweet.getHashtags());

        adapter.context.startActivity(intent);
    }
}
