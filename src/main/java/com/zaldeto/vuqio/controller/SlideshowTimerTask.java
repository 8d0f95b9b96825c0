/*
 * TimerTask that runs on the Timer's own thread and only posts owner.autoScrollRunnable to
 * owner.handler, so the page change happens on the handler's thread.
 */
package com.zaldeto.vuqio.controller;

import java.util.TimerTask;

/**
 * Timer tick of the tweet slideshow: runs the page advance on the controller's handler thread.
 */
class SlideshowTimerTask extends TimerTask {

	final TwitterController owner;

	SlideshowTimerTask(TwitterController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.handler.post(owner.autoScrollRunnable);
	}
}
