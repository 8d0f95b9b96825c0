/*
 * Handles the result of a Facebook Graph user request after login. When a user is present, it
 * stores the user through the FacebookLogin singleton and then either starts push registration or
 * logs into the app server, reporting the outcome through DrawerMenuActivity.alertHelper. The code
 * reads and writes DrawerMenuActivity statics (facebookHelper, pendingFlag, alertHelper), so
 * alertHelper must be set before this callback fires. Whatever happened with the user, a response
 * error clears the token of the session given to the constructor.
 */
package com.obrolix.app;

import android.util.Log;

import com.zaldeto.vuqio.login.FacebookLogin;
import com.zaldeto.vuqio.feed.AppConfig;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * <code>LoginCallback</code>
 * <p/>
 * Class for Facebook login using callback
 *
 */
class LoginCallback implements Request.GraphUserCallback {

    final FacebookStatusCallback statusCallback;
    private final Session session;

    LoginCallback(FacebookStatusCallback statusCallback, Session session) {
        this.statusCallback = statusCallback;
        this.session = session;
    }

    @Override
    public void onCompleted(final GraphUser user, Response response) {
        Log.d(DrawerMenuActivity.logTag, "OnCompleted->Response" + response);
        // Chequear si hay un usuario logeado.
        if (user != null) {

            Log.d(DrawerMenuActivity.logTag, "logeadooooooooo" + user.toString());

            // Añadimos la informacion de inicio de sesion datos una vez este logeado.
            DrawerMenuActivity.facebookHelper = FacebookLogin.getInstance();
            DrawerMenuActivity.pendingFlag = true;
            DrawerMenuActivity.facebookHelper.saveSession(statusCallback.activity.getBaseContext(), user, response);

            // Ahora que el usuario esta logeado en facebook realizaremos la abertura de la sesion push.
            // Abrir la sesion push si es necesario
            if (AppConfig.getRegistrationId(statusCallback.activity.getBaseContext()).equals("")) {
                Log.e("LoginActivity", "Login push Session");
                statusCallback.activity.registerGcm(2);
            } else {
                if (DrawerMenuActivity.facebookHelper.loginToServer(statusCallback.activity.getBaseContext())) {
                    String message = statusCallback.activity.getBaseContext().getResources().getString(R.string.login_facebook);
                    DrawerMenuActivity.alertHelper.showMessage(message);
                    // onResume is invoked directly, which reruns the activity's resume logic after
                    // a successful server login.
                    statusCallback.activity.onResume();
                } else {
                    String message = statusCallback.activity.getBaseContext().getResources().getString(R.string.error_login_facebook)
                            + "\n" + statusCallback.activity.getBaseContext().getResources().getString(R.string.intentelo);
                    // A failed server login calls logout, shows the error text with the retry hint
                    // appended, and then closes the active Facebook session if there is one.
                    DrawerMenuActivity.facebookHelper.logout(statusCallback.activity.getBaseContext());
                    DrawerMenuActivity.alertHelper.showMessage(message);
                    if (Session.getActiveSession() != null) {
                        Session.getActiveSession().close();
                    }
                }
            }
        }

        // This check runs even when user is null, so a failed request still clears the token of
        // the constructor's session.
        if (response.getError() != null) {
            // Handle errors
            session.closeAndClearTokenInformation();
        }

    }
}
