/*
 * When run, appends one prepared message view to the chat activity's message container, so callers
 * can post the append to the UI thread.
 */
package com.obrolix.app;

import android.widget.TextView;

class ChatMessageViewAdder implements Runnable {

    final ChatActivity chatActivity;
	private final TextView messageView;

	ChatMessageViewAdder(ChatActivity activity, TextView view){
        this.chatActivity = activity;
		this.messageView = view;
	}

    @Override
    public void run() {
    	chatActivity.messagesContainer.addView(this.messageView);
    }
}
