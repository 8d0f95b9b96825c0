/*
 * Dialog button handler that only calls cancel on the clicked dialog, so any cancel listener of
 * that dialog runs and nothing else changes.
 */
package com.zaldeto.vuqio.controller;

import android.content.DialogInterface;

/**
 * "Cancelar" of the retweet and undo retweet dialogs: only closes it.
 */
class RetweetCancelClickListener implements DialogInterface.OnClickListener {
	final TwitterController controller;

	RetweetCancelClickListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
