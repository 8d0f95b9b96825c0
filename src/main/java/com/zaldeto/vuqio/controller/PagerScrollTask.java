/*
 * Moves a ViewPager on by one page with smooth scrolling, wrapping from the last page back to the
 * first.
 */
package com.zaldeto.vuqio.controller;

import android.support.v4.view.ViewPager;

class PagerScrollTask implements Runnable {
	final TagsController controller;
	
	private final ViewPager pager;
	private final int pageCount;
	
	PagerScrollTask(TagsController controller,ViewPager pager,int pageCount) {
		this.controller=controller;
		this.pager = pager;
		this.pageCount = pageCount;
	}
	
	@Override
	public void run() {
		// With 4 pages, page 3 goes to (3 + 1) % 4 = 0.
		pager.setCurrentItem((pager.getCurrentItem() + 1) % pageCount, true);
	}
}
