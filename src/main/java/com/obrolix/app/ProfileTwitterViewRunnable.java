/*
 * Second stage of the Twitter profile screen, run from the header layout's message queue on the UI
 * thread. It sets the follow button's starting state, wires the follow and invite buttons, fills
 * the bio and counters from activity.user, and loads that user's timeline into the tweet list.
 */
package com.obrolix.app;

import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.zaldeto.vuqio.adapters.TweetListAdapter;
import com.zaldeto.vuqio.feed.SocialPost;
import com.zaldeto.vuqio.views.HelveticaNeueMediumTextView;
import com.zaldeto.vuqio.views.HelveticaNeueRegularTextView;

import java.util.List;

class ProfileTwitterViewRunnable implements Runnable {
    final ProfileTwitterLoadRunnable parent;
    private final SocialPost tweet;

    ProfileTwitterViewRunnable(final ProfileTwitterLoadRunnable parent, final SocialPost tweet) {
        this.parent = parent;
        this.tweet = tweet;
    }

    @Override
    public void run() {
        final ImageButton follow = (ImageButton) parent.activity.findViewById(R.id.seguir);
        // Only the following case is set here. Otherwise the button keeps its layout background
        // and isFollowing keeps whatever value it already had.
        if (parent.activity.controller.isFollowing(parent.activity.user.getScreenName())) {
            follow.setBackgroundResource(R.drawable.selector_unfollow_profile);
            parent.activity.isFollowing = true;
        }

        // FollowClickListener decides from isFollowing, so the flag has to be set above before any
        // click can arrive.
        follow.setOnClickListener(new FollowClickListener(this, follow, tweet));
        final ImageButton invite = (ImageButton) parent.activity.findViewById(R.id.invitar);
        invite.setOnClickListener(new InviteClickListener(this));

        final HelveticaNeueRegularTextView userBio = (HelveticaNeueRegularTextView) parent.activity
                .findViewById(R.id.infoUser);
        userBio.setText(parent.activity.user.getDescription());

        final HelveticaNeueMediumTextView numTweets = (HelveticaNeueMediumTextView) parent.activity
                .findViewById(R.id.numTweets);
        // Counts are shown as plain decimal strings; for example, 1523 statuses become "1523" with
        // no grouping.
        numTweets.setText(String.valueOf(parent.activity.user.getStatusesCount()));
        final HelveticaNeueMediumTextView numFollows = (HelveticaNeueMediumTextView) parent.activity
                .findViewById(R.id.numFollows);
        numFollows.setText(String.valueOf(parent.activity.user.getFriendsCount()));
        final HelveticaNeueMediumTextView numFollowers = (HelveticaNeueMediumTextView) parent.activity
                .findViewById(R.id.numFollowers);
        numFollowers.setText(String.valueOf(parent.activity.user.getFollowersCount()));

        final ExpandableListView postListView = (ExpandableListView) parent.activity
                .findViewById(R.id.listOfTweets);
        // The timeline is fetched synchronously inside this run, using the same screen name as the
        // header.
        final List<SocialPost> tweets = parent.activity.controller
                .fetchUserTimeline(parent.activity.user.getScreenName());
        final TweetListAdapter tweetAdapter = new TweetListAdapter(
                parent.activity, tweets, parent.activity.program);
        // The adapter is built with the activity's program, and its item clicks are switched off
        // before it is attached to the list.
        tweetAdapter.setAllowClicks(false);
        postListView.setAdapter(tweetAdapter);
        tweetAdapter.notifyDataSetChanged();
    }
}
