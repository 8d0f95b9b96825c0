/*
 * When run, appends the given text view to the Twitter chat activity's message container; it must
 * run on the UI thread.
 */
package com.obrolix.app;

import android.widget.TextView;

class TwitterMessageViewAdder implements Runnable {

    final ChatTwitterActivity activity;
	private final TextView view;

	TwitterMessageViewAdder(ChatTwitterActivity activity, TextView view){
        this.activity = activity;
		this.view = view;
	}

@Override
public void run() {
    activity.messagesContainer.addView(this.view);
}
}
