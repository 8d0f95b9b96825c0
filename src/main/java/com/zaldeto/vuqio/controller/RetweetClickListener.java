/*
 * Positive-button handler of the retweet dialog: it retweets through the controller, closes the
 * dialog, marks the row's retweet button as pushed and records the retweet id in the row adapter.
 */
package com.zaldeto.vuqio.controller;

import android.content.DialogInterface;
import android.util.Log;

import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.SocialPost;

class RetweetClickListener implements DialogInterface.OnClickListener {
	final TwitterController controller;
	private final SocialPost tweet;

	RetweetClickListener(
			TwitterController controller, SocialPost tweet) {
		this.controller = controller;
		this.tweet = tweet;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Log.i("retweet", "Retwittear");

		// retweet returns -1 on a TwitterException; that value is passed on to the adapter as is.
		long retweetId = this.controller.retweet(tweet
				.getStatusId());
		dialog.cancel();
		// itemView, tweetAdapter and position come from the five-argument constructor, so only a
		// controller built that way can serve this listener.
		this.controller.itemView
				.findViewById(R.id.retweetTwitter)
				.setBackgroundResource(R.drawable.retweet_pushed);
		this.controller.tweetAdapter.updateTweetState(true,
				this.controller.position, retweetId);

	}
}
