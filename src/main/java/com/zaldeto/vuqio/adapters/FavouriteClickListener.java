/*
 * Toggles the like state of one post when its favourite button is tapped. The button image is
 * swapped first. The adapter's current controller is then asked to favorite by status id, or to
 * unfavorite by the stored favorite id. Last, the post's own flag and id are updated so the next
 * bind shows the same state.
 */
package com.zaldeto.vuqio.adapters;

import android.view.View;

import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.SocialPost;

class FavouriteClickListener implements View.OnClickListener {
    final TweetListAdapter adapter;
    private final int position;
    private final SocialPost tweet;

    FavouriteClickListener(TweetListAdapter tweetListAdapter, int position, SocialPost tweet) {
        this.adapter = tweetListAdapter;
        this.position = position;
        this.tweet = tweet;
    }

    @Override
    public void onClick(View v) {
        if (!((SocialPost) adapter.tweets.get(position)).isFavorited()) {
            v.findViewById(R.id.favTwitter).setBackgroundResource(R.drawable.favourite_pushed);

            long likeId = adapter.controller.favorite(tweet
                    .getStatusId());
            // The id returned by favorite is kept in favoriteId so unfavorite can send it back; it
            // is then reset to 0.
            tweet.setFavoriteId(likeId);
            tweet.setFavorited(true);

        } else {
            v.findViewById(R.id.favTwitter).setBackgroundResource(R.drawable.favourite);

            adapter.controller.unfavorite(tweet.getFavoriteId());
            tweet.setFavoriteId(0);
            tweet.setFavorited(false);
        }
    }
}
