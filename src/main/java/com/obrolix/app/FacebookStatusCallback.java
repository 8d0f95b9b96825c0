/*
 * Facebook session callback: whenever it is called with an open session, it sends an async request
 * for the user's own profile, answered by LoginCallback; other states do nothing.
 */
package com.obrolix.app;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookStatusCallback implements Session.StatusCallback {
	
	final DrawerMenuActivity activity;

	
	FacebookStatusCallback(DrawerMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state,Exception exception) {
		if (session.isOpened()) {
				Request request = Request.newMeRequest(session, new LoginCallback(this,session));
				request.executeAsync();
		}	
	}
}
