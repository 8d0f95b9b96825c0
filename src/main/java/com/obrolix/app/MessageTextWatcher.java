/*
 * Only afterTextChanged acts: each edit posts a scroll to the bottom of the chat's ScrollView.
 */
package com.obrolix.app;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the last messages of the Twitter chat in sight while the user types. */
class MessageTextWatcher implements TextWatcher {

	private final ChatTwitterActivity activity;

	MessageTextWatcher(ChatTwitterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Posting lets the scroll run after the pending layout. The null check covers an activity
		// whose scrollView is not set yet.
		if (activity.scrollView != null) activity.scrollView.post(new ChatTwitterScrollToBottomRunnable(activity));
	}
}
