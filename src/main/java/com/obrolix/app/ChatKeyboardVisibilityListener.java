/*
 * Watches layout passes of a chat view and posts a scroll-to-bottom task on the chat activity's
 * handler whenever the view is much shorter than its window root.
 */
package com.obrolix.app;

import android.view.View;
import android.view.ViewTreeObserver;

class ChatKeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{


    final ChatActivity chatActivity;
    private final View rootView;

    ChatKeyboardVisibilityListener(ChatActivity chatActivity, View rootView)
    {
        this.chatActivity = chatActivity;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout()
    {
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        // Example: a root of 1920 and a view of 1100 give 820, which is above 100, so a scroll is
        // posted; a difference of 0 posts nothing.
        if (heightDiff > 100)
            chatActivity.handler.post(new ScrollToBottomRunnable(this));
    }
}
