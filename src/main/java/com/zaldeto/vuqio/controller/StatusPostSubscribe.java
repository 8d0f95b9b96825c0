/*
 * Posts a status when subscribed, on the subscribing thread, and emits its raw JSON once before
 * completing; any exception, including one from a controller with no Twitter client, goes to
 * onError instead.
 */
package com.zaldeto.vuqio.controller;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

import twitter4j.TwitterObjectFactory;

class StatusPostSubscribe implements Observable.OnSubscribeFunc<String> {
	final TwitterController controller;
	private final String statusText;

	StatusPostSubscribe(TwitterController controller,
			String statusText) {
		this.controller = controller;
		this.statusText = statusText;
	}

	@Override
	public Subscription onSubscribe(Observer<? super String> observer) {

		try {

			twitter4j.Status status = this.controller.twitter
					.updateStatus(statusText);
			// getRawJSON works here because initTwitter enabled the JSON store and this call runs
			// on the same thread as updateStatus.
			String currentStatus = TwitterObjectFactory
					.getRawJSON(status);

			observer.onNext(currentStatus);

			observer.onCompleted();
		} catch (Exception e) {
			observer.onError(e);
		}

		// The post is already finished, so the returned subscription has nothing to cancel.
		return Subscriptions.empty();

	}
}
