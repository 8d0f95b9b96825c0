package com.zaldeto.vuqio.controller;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final TagsController owner;
	
	RefreshTask(TagsController val) {
		owner = val;
	}

	@Override
	public void run() {

		owner.handler.post(owner.pagerRunnable);

	}
}
