/*
 * Posted by PrincipalTabFragment.refresh to call scrollToDate(null) on the shared day strip once
 * the delay passes.
 */
package com.zaldeto.vuqio.infotab;

class ScrollRunnable implements Runnable {
	final PrincipalTabFragment owner;

	ScrollRunnable(PrincipalTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PrincipalTabFragment.scrollView.scrollToDate(null);
	}
}
