package com.zaldeto.vuqio.infotab;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

class CheckinErrorListener implements w {
	final InformationTabFragment owner;

	CheckinErrorListener(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		// Logs only; a failed check-in triggers no retry and no change of state.
		ad.c("ERROR: ", "sendProgramCheckin" + error.getMessage());
	}
}
