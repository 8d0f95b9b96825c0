package com.zaldeto.vuqio.controller;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

/**
 * Errors on incremental loads are only logged. requesting is cleared so the next load can run.
 */
class TagsErrorListener implements w {
	final TagsController controller;
	TagsErrorListener(TagsController controller) {
		this.controller = controller;
	}

	@Override
	public void a(ac error) {
	     ad.c("Error: ", error.getMessage());
		controller.requesting=false;
	
	}
}
