/*
 * Dialog button handler that holds the tweet the dialog was opened for. A click cancels the dialog
 * and then passes the tweet to controller.startAnswerActivity.
 */
package com.zaldeto.vuqio.controller;

import android.content.DialogInterface;

import com.zaldeto.vuqio.feed.SocialPost;

/**
 * "Citar" of the retweet and undo retweet dialogs: closes it and opens the answer screen with the tweet quoted.
 */
class RetweetQuoteClickListener implements DialogInterface.OnClickListener {
	final TwitterController controller;
	private final SocialPost tweet;

	RetweetQuoteClickListener(TwitterController controller, SocialPost tweet) {
		this.controller = controller;
		this.tweet = tweet;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The dialog is cancelled first, so it is gone before the answer screen opens over it.
		dialog.cancel();
		this.controller.startAnswerActivity(tweet);
	}
}
