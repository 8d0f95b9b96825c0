package com.zaldeto.vuqio.infotab;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

class ErrorLogger implements w {
	final InformationTabFragment owner;

	ErrorLogger(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		// Logs the message only; owner is not told of the failure.
		ad.c("Error: ", error.getMessage());
	}
}
