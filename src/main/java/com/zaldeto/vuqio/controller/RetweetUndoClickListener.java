/*
 * Dialog button handler that asks the controller to destroy the retweet by the tweet's stored
 * retweet id and closes the dialog. It then resets the row by putting the plain retweet drawable
 * back on its button and telling the adapter that the row at controller.position is not retweeted,
 * with 0.
 */
package com.zaldeto.vuqio.controller;

import android.content.DialogInterface;

import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.SocialPost;

/**
 * "Deshacer" of the undo retweet dialog: deletes the retweet whose id RetweetClickListener stored
 * in the row, and marks the row as not retweeted. Needs a controller built with an item view,
 * adapter and position.
 */
class RetweetUndoClickListener implements DialogInterface.OnClickListener {
	final TwitterController controller;
	private final SocialPost tweet;

	RetweetUndoClickListener(TwitterController controller, SocialPost tweet) {
		this.controller = controller;
		this.tweet = tweet;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		this.controller.destroyRetweet(tweet.getRetweetId());
		dialog.cancel();
		// itemView, tweetAdapter and position are read from the controller at click time. A null
		// itemView or tweetAdapter throws NullPointerException here, after the delete has already
		// been sent.
		this.controller.itemView
				.findViewById(R.id.retweetTwitter)
				.setBackgroundResource(R.drawable.retweet);
		this.controller.tweetAdapter.updateTweetState(false,
				this.controller.position, 0);
	}
}
