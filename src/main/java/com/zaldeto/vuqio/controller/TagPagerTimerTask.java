/*
 * Timer tick that posts owner.pagerRunnable to owner.handler, moving the tag pager's work off the
 * Timer thread.
 */
package com.zaldeto.vuqio.controller;

import java.util.TimerTask;

class TagPagerTimerTask extends TimerTask {

	final TagsController owner;
	
	TagPagerTimerTask(TagsController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		owner.handler.post(owner.pagerRunnable);

	}
}
