/*
 * Starts Facebook login when the button is clicked, but only if the accept checkbox is ticked;
 * otherwise it shows the login error through the shared static alert helper.
 */
package com.obrolix.app;

import android.view.View;

import com.facebook.Session;

class FacebookLoginClickListener implements View.OnClickListener
{

    final LoginActivity activity;

    FacebookLoginClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The opened session is passed on to FacebookSessionCallback.
        if (activity.acceptCheckBox.isChecked())
            Session.openActiveSession(activity, true, new FacebookSessionCallback(this));
        else
            LoginActivity.alertHelper.showMessage(activity.getResources().getString(R.string.error_login));
    }
}
