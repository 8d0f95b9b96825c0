package com.zaldeto.vuqio.controller;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

/**
 * Only logs the message. Controller state is left unchanged.
 */
class LogErrorListener implements w {
	final ProgramGuideManager controller;
	LogErrorListener(ProgramGuideManager controller) {
		this.controller = controller;
	}

	@Override
	public void a(ac error) {
	     ad.c("Error: ", error.getMessage());
	}
}
