/*
 * Intercepts clicks on group headers in the social tab's expandable list. Without a logged-in
 * session it opens LoginActivity and consumes the click; with a session it returns false and lets
 * the list handle the click normally.
 */
package com.zaldeto.vuqio.infotab;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obrolix.app.LoginActivity;
import com.zaldeto.vuqio.feed.AppConfig;

class LoginRedirectGroupListener implements ExpandableListView.OnGroupClickListener {
	final SocialTabFragment owner;
	LoginRedirectGroupListener(final SocialTabFragment owner){
		this.owner = owner;
	}
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        // Returning false leaves the list's default group handling, such as expanding or
        // collapsing, in place.
        boolean ret_val = false;
 
        // Sin sesión iniciada se abre el login y se consume el clic
        if (!AppConfig.isLoggedIn(owner.context)) {
            // FLAG_ACTIVITY_SINGLE_TOP reuses a LoginActivity already on top of the stack instead
            // of starting a second one.
            Intent i = new Intent(owner.context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            owner.context.startActivity(i);
            ret_val = true;
        }
 
        return ret_val;
    }

}
