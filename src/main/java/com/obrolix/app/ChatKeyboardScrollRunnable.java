/*
 * When run, scrolls the chat activity's scroll view to its bottom, reaching the activity through
 * the keyboard layout listener that posted it.
 */
package com.obrolix.app;

import android.view.View;

class ChatKeyboardScrollRunnable implements Runnable {

    final ChatKeyboardLayoutListener listener;

	ChatKeyboardScrollRunnable(ChatKeyboardLayoutListener layoutListener) {
        this.listener = layoutListener;
	}

    @Override
    public void run() {
        listener.chatTwitterActivity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
