package com.zaldeto.vuqio.controller;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

/**
 * Only logs the failure. Links deleted before the request stay deleted.
 */
class LinksErrorListener implements w {
	final LinksController controller;
	LinksErrorListener(LinksController controller) {
		this.controller = controller;
	}

	@Override
	public void a(ac error) {
	     ad.c("IPTV: ", error.getMessage());
	}
}
