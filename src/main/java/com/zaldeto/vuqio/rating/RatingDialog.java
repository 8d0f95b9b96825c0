/*
 * Builds the three-button rating prompt and gives each button its own listener holding the
 * activity and the callback. Nothing is shown here, so the caller must show the returned dialog.
 */
package com.zaldeto.vuqio.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.obrolix.app.R;

/** The rating prompt: rate now, remind later or never. */
final class RatingDialog {

	private RatingDialog() {
	}

	static Dialog create(Activity activity, boolean cancelable, ResultCallback listener, View contentView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setCancelable(cancelable)
				.setPositiveButton(R.string.rate_now, new RateNowListener(activity, listener))
				.setNeutralButton(R.string.rate_later, new RemindLaterListener(activity, listener))
				.setNegativeButton(R.string.rate_never, new NoThanksListener(activity, listener));
		// With a null contentView the dialog keeps only its title and message.
		if (contentView != null) builder.setView(contentView);
		return builder.create();
	}
}
