/*
 * Tapping the time image moves the shared day strip back to today through the static scrollView.
 */
package com.zaldeto.vuqio.infotab;

import android.view.View;

class TimeClickListener implements View.OnClickListener {
	final PrincipalTabFragment owner;

	TimeClickListener(PrincipalTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		PrincipalTabFragment.scrollView.resetToToday();
	}
}
