/*
 * Delays the popup's dismissal until its exit animation ends, so the popup stays on screen while
 * the animation plays; the start and repeat callbacks do nothing.
 */
package com.zaldeto.vuqio.popup;

import android.view.animation.Animation;

/** Dismisses the popup once its disappear animation ends. */
class DisappearAnimationListener implements Animation.AnimationListener {

	private final AnimatedPopup popup;

	DisappearAnimationListener(AnimatedPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		popup.dismiss();
	}
}
