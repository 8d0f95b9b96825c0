/*
 * Reacts to each global layout: when the root view is more than 100 px taller than the main view,
 * it queues a scroll to the bottom.
 */
package com.obrolix.app;

import android.view.View;
import android.view.ViewTreeObserver;

class ChatKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ChatTwitterActivity chatTwitterActivity;
	private final View mainView;

	ChatKeyboardLayoutListener(ChatTwitterActivity activity, View myMainView) {
        this.chatTwitterActivity = activity;
		this.mainView = myMainView;
	}

	// height difference above which the soft keyboard is taken to be shown
	private static final int MAGIC_VISIBLE_HEIGHT = 100;
	public void onGlobalLayout() {
		// Example: a root of 1920 minus a view of 1100 gives 820, which is above the limit, so a
		// scroll is posted.
		if (mainView.getRootView().getHeight() - mainView.getHeight() > MAGIC_VISIBLE_HEIGHT)
			chatTwitterActivity.scrollView.post(new ChatKeyboardScrollRunnable(this));
	}
}
