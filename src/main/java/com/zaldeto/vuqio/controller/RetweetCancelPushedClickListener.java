package com.zaldeto.vuqio.controller;

import android.content.DialogInterface;

/**
 * "Cancelar" of the undo retweet dialog: only closes it.
 */
class RetweetCancelPushedClickListener implements DialogInterface.OnClickListener {
	final TwitterController controller;

	RetweetCancelPushedClickListener(TwitterController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
