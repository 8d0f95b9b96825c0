/*
 * Starts Twitter login when the button is clicked, but only if the accept checkbox is ticked and
 * the network is connected. Each unmet condition shows its own message through the shared static
 * alert helper instead.
 */
package com.obrolix.app;

import android.util.Log;
import android.view.View;

import com.zaldeto.vuqio.login.TwitterLogin;

class TwitterLoginClickListener implements View.OnClickListener
{
    final LoginActivity activity;

    TwitterLoginClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onClick(View v)
	{
		if (activity.acceptCheckBox.isChecked())
		{
			if (activity.networkChecker.isConnected())
			{
				// prepareLogin runs before the in-progress flag is set and before login starts.
				activity.prepareLogin();
				LoginActivity.twitterLoginInProgress = true;
				Log.e(LoginActivity.TAG, "conexion Twitter");
				LoginActivity.twitterLogin = TwitterLogin.getInstance();
				// The flag and the TwitterLogin instance are static on LoginActivity; a false
				// result from login calls resetLoginState to undo the prepared state.
				if (!LoginActivity.twitterLogin.login(activity)) LoginActivity.resetLoginState();
			}
			else
			{
				// The message joins the Twitter error, the connection error and the retry prompt,
				// separated by spaces.
				String conexion_Necesaria = activity.getResources().getString(R.string.error_login_twitter)
													+ " " + activity.getResources().getString(R.string.error_conexion)
													+ " " + activity.getResources().getString(R.string.intentelo);
				LoginActivity.alertHelper.showMessage(conexion_Necesaria);
			}
		}
		else
			LoginActivity.alertHelper.showMessage(activity.getResources().getString(R.string.error_login));
	}
}
