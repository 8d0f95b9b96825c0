/*
 * When run, does nothing while a room is being created. Otherwise it loads history, and only when
 * loading returns false does it look up the user header and post the header filler onto it.
 */
package com.obrolix.app;

import android.widget.RelativeLayout;

class ChatTwitterLoader implements Runnable{

    final ChatTwitterActivity activity;

	ChatTwitterLoader(ChatTwitterActivity activity){
        this.activity = activity;
	}

	@Override
	public void run() {

		if(!activity.creatingRoom) {
			if (!activity.loadHistory()) {

				activity.userHeader = (RelativeLayout) activity.findViewById(R.id.contentImageUser);

				activity.userHeader.post(new UserImageLoader(this));
			}
		}
	}
}
