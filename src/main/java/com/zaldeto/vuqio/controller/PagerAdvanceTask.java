/*
 * Runnable that moves a ViewPager one page forward with smooth scrolling and wraps at pageCount,
 * which is fixed when the task is built.
 */
package com.zaldeto.vuqio.controller;

import android.support.v4.view.ViewPager;

/**
 * Moves the tweet slideshow one page on, back to the first after the last.
 */
class PagerAdvanceTask implements Runnable {
	final TwitterController controller;

	private final ViewPager pager;
	private final int pageCount;

	PagerAdvanceTask(TwitterController controller, ViewPager pager, int pageCount) {
		this.controller = controller;
		this.pager = pager;
		this.pageCount = pageCount;
	}

	/**
	 * With pageCount 3, page 0 goes to 1, then 2, and page 2 goes back to 0.
	 */
	@Override
	public void run() {
		// pageCount must be above zero, or the modulo throws ArithmeticException.
		pager.setCurrentItem((pager.getCurrentItem() + 1) % pageCount, true);
	}
}
