/*
 * Handles a tap on a post's avatar. A logged-in user is sent to the profile screen with the post
 * and the adapter's program, but only while the adapter allows clicks; otherwise the tap does
 * nothing. A user who is not logged in is sent to the login screen instead.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Intent;
import android.view.View;

import com.obrolix.app.LoginActivity;
import com.obrolix.app.ProfileTwitterActivity;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.SocialPost;

class ProfileClickListener implements View.OnClickListener {
    final TweetListAdapter adapter;
    private final SocialPost tweet;

    ProfileClickListener(TweetListAdapter tweetListAdapter, SocialPost tweet) {
        this.adapter = tweetListAdapter;
        this.tweet = tweet;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.isLoggedIn(adapter.context)) {
            if (adapter.allowClicks) {
                Intent intent = new Intent(adapter.context, ProfileTwitterActivity.class);
                intent.putExtra("tweet", tweet);
                intent.putExtra("Program", adapter.program);

                adapter.context.startActivity(intent);

            }
        } else {
            // FLAG_ACTIVITY_SINGLE_TOP reuses the login screen if it is already at the top of the
            // task.
            Intent intent = new Intent(adapter.context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            adapter.context.startActivity(intent);
        }
    }
}
