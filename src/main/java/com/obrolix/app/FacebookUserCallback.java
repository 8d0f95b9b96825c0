/*
 * Receives the Facebook user after login and completes the app's own login. When a user is
 * present, it saves the session on the shared FacebookLogin and sets the logged-in flag. It then
 * either starts push registration, when no push id is stored yet, or logs in to the server
 * directly. A failed server login logs out, shows an error and closes the active session. In every
 * case, a response that carries an error closes the session and clears its token.
 */
package com.obrolix.app;

import android.app.Activity;
import android.util.Log;

import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.login.FacebookLogin;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class FacebookUserCallback implements Request.GraphUserCallback
{


    /**
     * This chain through the click listener is the only path to the LoginActivity that supplies
     * the contexts, resources and pushLogin.
     */
    final FacebookSessionCallback sessionCallback;
    private final Session session;

    FacebookUserCallback(FacebookSessionCallback sessionCallback, Session session)
    {
        this.sessionCallback = sessionCallback;
        this.session = session;
    }

	@Override
	public void onCompleted(GraphUser user, Response response)
	{
		Log.d(LoginActivity.TAG, "Responde" + response);
		if (user != null)
		{
			Log.d(LoginActivity.TAG, "logeadooooooooo" + user.toString());
			// These are static fields on LoginActivity, so the login state they hold belongs to
			// the process, not to one activity instance.
			LoginActivity.facebookLogin = FacebookLogin.getInstance();
			LoginActivity.facebookLoggedIn = true;
			LoginActivity.facebookLogin.saveSession(this.sessionCallback.facebookClickListener.activity.getBaseContext(),
                                                    user, response);

			// todavía no se ha loggeado a través del Push Server
			if (AppConfig.getPushId(this.sessionCallback.facebookClickListener.activity.getApplicationContext()).equals(""))
			{
				Log.d(LoginActivity.TAG, "Haces LoginPush Facebook");
                // This branch makes no server login attempt; that is left to pushLogin.
                this.sessionCallback.facebookClickListener.activity.pushLogin(1);
			}
			else
			{
				// A push id is already stored here, and the boolean result chooses between the
				// success message and the error-and-logout path.
				if (LoginActivity.facebookLogin.loginToServer(this.sessionCallback.facebookClickListener.activity.getBaseContext()))
				{
					String header = this.sessionCallback.facebookClickListener.activity.getBaseContext().getResources()
                                                                .getString(R.string.login_facebook);
					LoginActivity.alertHelper.showMessage(header);
				}
				else
				{
					String header = this.sessionCallback.facebookClickListener.activity.getBaseContext().getResources()
                                                                .getString(R.string.error_login_facebook) + "\n"
									+ this.sessionCallback.facebookClickListener.activity.getBaseContext().getResources()
                                                                .getString(R.string.intentelo);
					// The stored Facebook login is undone before the error is shown, and the
					// result code is set before showMessage so that the alert carries RESULT_OK.
					LoginActivity.facebookLogin.logout(this.sessionCallback.facebookClickListener.activity.getBaseContext());
					LoginActivity.alertHelper.setResultCode(Activity.RESULT_OK);
					LoginActivity.alertHelper.showMessage(header);

					// The null check means closing is skipped when no session is active.
					if (Session.getActiveSession() != null)
					{
						Session.getActiveSession().close();
					}
				}
			}
		}
		else
		{
			Log.d(LoginActivity.TAG, "User a null");
		}

		// This check runs after both the user and the null-user branches, so a response error
		// clears the token even after a local save succeeded.
		if (response.getError() != null)
		{
			session.closeAndClearTokenInformation();
		}
	}
}
