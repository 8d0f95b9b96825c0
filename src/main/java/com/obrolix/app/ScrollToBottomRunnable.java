/*
 * Scrolls the chat activity's scroll view to its bottom edge, reaching the activity through the
 * keyboard visibility listener that created this runnable.
 */
package com.obrolix.app;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {

    final ChatKeyboardVisibilityListener parent;

    ScrollToBottomRunnable(final ChatKeyboardVisibilityListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.chatActivity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
