/*
 * When run, scrolls the chat activity's scroll view fully down, bringing its last content into
 * view.
 */
package com.obrolix.app;

import android.view.View;

class ChatScrollToBottomRunnable implements Runnable {

    final ChatActivity chatActivity;
	
	ChatScrollToBottomRunnable(ChatActivity activity){
        this.chatActivity = activity;
	}

    @Override
    public void run() {
        chatActivity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
