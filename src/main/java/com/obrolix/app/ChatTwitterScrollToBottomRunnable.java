/*
 * When run, scrolls the Twitter chat activity's scroll view fully down to its last content.
 */
package com.obrolix.app;

import android.view.View;

class ChatTwitterScrollToBottomRunnable implements Runnable {

    final ChatTwitterActivity activity;

	ChatTwitterScrollToBottomRunnable(ChatTwitterActivity activity){
        this.activity = activity;
	}

@Override
public void run() {
    activity.scrollView.fullScroll(View.FOCUS_DOWN);
}
}
