/*
 * Logs the user out when the profile's logout view is clicked. The chat server is logged out
 * first. Only if that succeeds, and only while the device is online, are the connected Facebook
 * and Twitter accounts disconnected. Each stage that fails shows a non-cancelable alert with a
 * single button. After a successful social disconnect, the activity finishes once AppConfig
 * reports that no server session is left.
 */
package com.obrolix.app;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.login.FacebookLogin;
import com.zaldeto.vuqio.login.TwitterLogin;
import com.obrolix.app.util.ChatHttpClient;
import com.obrolix.app.util.DesEncryptor;
import com.facebook.Session;

import java.util.HashMap;

class ProfileLogoutClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileLogoutClickListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Server logout parameters are the stored user id and the stored password passed through
        // DesEncryptor.encrypt.
        HashMap<String, String> params = new HashMap<String, String>();

        // Building parameters
        params.put(AppConfig.USER_ID_KEY, AppConfig.getUserId(activity.getBaseContext()));
        params.put(AppConfig.PASSWORD_KEY, DesEncryptor.encrypt(AppConfig.getPassword(activity.getBaseContext())));

        ChatHttpClient chatClient = new ChatHttpClient(activity.getBaseContext());

        // A failed server logout stops here with the generic error alert, and no social session is
        // touched.
        if (chatClient.logout(params)) {
            // The Facebook and Twitter branches run independently, so a user linked to both
            // accounts goes through Facebook and then Twitter in one click.
            if (AppConfig.isFacebookLoggedIn(activity.getBaseContext()) && activity.connectionChecker.isOnline()) {
                ProfileActivity.facebookLogin = FacebookLogin.getInstance();
                // The SDK's active Session is closed only after FacebookLogin reports a successful
                // disconnect.
                if (ProfileActivity.facebookLogin.disconnect(activity.getBaseContext())) {
                    if (Session.getActiveSession() != null) {
                        Session.getActiveSession().close();
                    }
                    // While a server session still exists, the profile stays open.
                    if (AppConfig.hasServerSession(activity.getBaseContext()) == false) {
                        Log.i("Chat", "LogOut server facebook");
                        activity.finish();
                    }
                } else {
                    String errorMsg = activity.getResources().getString(R.string.error_logout_facebook);
                    AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
                    // Because of setCancelable(false), back and outside taps cannot dismiss the
                    // alert; only its button can.
                    errorDialog.setMessage(errorMsg).setCancelable(false)
                            .setPositiveButton("Aceptar", new FacebookLogoutErrorDialogListener(this));
                    AlertDialog alert = errorDialog.create();
                    alert.show();
                }
            }
            if (AppConfig.isTwitterLoggedIn(activity.getBaseContext()) && activity.connectionChecker.isOnline()) {
                // Reassigns the shared static ProfileActivity.twitterLogin to the TwitterLogin
                // singleton before disconnecting.
                ProfileActivity.twitterLogin = TwitterLogin.getInstance();
                if (ProfileActivity.twitterLogin.disconnect(activity.getBaseContext())) {
                    if (AppConfig.hasServerSession(activity.getBaseContext()) == false) {
                        Log.i("Chat", "LogOut server Twitter");
                        activity.finish();
                    }
                } else {
                    String errorMsg = activity.getResources().getString(R.string.error_logout_twitter);
                    AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
                    errorDialog.setMessage(errorMsg).setCancelable(false)
                            .setPositiveButton("Aceptar", new TwitterLogoutErrorDialogListener(this));
                    AlertDialog alert = errorDialog.create();
                    alert.show();
                }
            }
        } else {
            // Reached when ChatHttpClient.logout returns false.
            String errorMsg = activity.getResources().getString(R.string.error_logout);
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
            errorDialog.setMessage(errorMsg).setCancelable(false)
                    .setPositiveButton("Aceptar", new LogoutErrorDialogListener(this));
            AlertDialog alert = errorDialog.create();
            alert.show();
        }
    }
}
