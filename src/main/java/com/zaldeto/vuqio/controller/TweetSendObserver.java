/*
 * RxJava observer of a status post. Each emitted raw status JSON goes, together with the broadcast
 * id fixed at construction, to controller.cacheTweets. Errors are only logged at debug level under
 * TwitterController.logTag, and completion does nothing.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;

import rx.Observer;

/**
 * Gets the raw JSON of the posted status and sends it to the backend cache of the broadcast.
 */
class TweetSendObserver implements Observer<String> {
	final TwitterController controller;
	private final String broadcastId;

	TweetSendObserver(TwitterController controller, String broadcastId) {
		this.controller = controller;
		this.broadcastId = broadcastId;
	}

	@Override
	public void onNext(String rawStatus) {
		this.controller.cacheTweets(rawStatus, broadcastId);
	}

	@Override
	public void onError(Throwable e) {
		Log.d(TwitterController.logTag, "Twitter Update Error (tweet): " + e.getMessage());
	}

	@Override
	public void onCompleted() {
	}
}
