/*
 * Handles taps on the profile editor's social account list by logging the position and the enabled
 * state of that row's Setting. It changes no state and starts no login or logout.
 */
package com.obrolix.app;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zaldeto.vuqio.feed.Setting;

class EditProfileSocialListClickListener implements AdapterView.OnItemClickListener
{
    final EditProfileActivity profileActivity;

    EditProfileSocialListClickListener(EditProfileActivity profileActivity)
    {
        this.profileActivity = profileActivity;
    }

    @SuppressWarnings("rawtypes")
	@Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        Log.d("PruebaProfile", "Position: " + position);
        Log.d("PruebaProfile", "Status: " + ((Setting) profileActivity.socialAccounts.get(position)).isEnabled());
        // An enabled row chooses the log-out message, and a disabled row the log-in one.
        if (((Setting) profileActivity.socialAccounts.get(position)).isEnabled()) // Log out
            Log.d("PruebaProfile", "LOG OUT!!!");
        else // Log in
            Log.d("PruebaProfile", "LOG IN!!!");
    }
}
