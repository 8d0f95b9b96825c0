/*
 * Row 0 of the profile's social list toggles Twitter and row 1 toggles Facebook. When online, a
 * logged-in network is disconnected and a logged-out one starts its login; when offline, an error
 * dialog shows. After a successful disconnect, the screen closes if no server session remains, and
 * otherwise redraws its buttons, action bar and list in that order. Other positions do nothing.
 */
package com.obrolix.app;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.login.FacebookLogin;
import com.zaldeto.vuqio.login.TwitterLogin;
import com.facebook.Session;

class ProfileSocialListClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ProfileActivity activity;

    ProfileSocialListClickListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        if (position == 0) {
            // Twitter's state is read from the list row's isEnabled, while Facebook's state below
            // is read from AppConfig; the two checks do not share a source.
            if (activity.socialAccounts.get(position).isEnabled() && activity.connectionChecker.isOnline()) {
                // The singleton is stored in ProfileActivity's static field before it is used.
                ProfileActivity.twitterLogin = TwitterLogin.getInstance();
                if (ProfileActivity.twitterLogin.disconnect(activity.getBaseContext())) {
                    if (AppConfig.hasServerSession(activity.getBaseContext()) == false) {
                        activity.finish();
                    } else {
                        activity.updateSocialButtons();
                        activity.setupActionBar();
                        activity.setupSocialList();
                    }
                } else {
                    String errorMsg = activity.getResources().getString(R.string.error_logout_twitter);
                    AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
                    // Not cancelable, so the dialog closes only through its button, whose listener
                    // receives this listener.
                    errorDialog.setMessage(errorMsg).setCancelable(false)
                            .setPositiveButton("Aceptar", new TwitterLogoutErrorItemDialogListener(this));
                    AlertDialog alert = errorDialog.create();
                    alert.show();
                }
            } else if (activity.socialAccounts.get(position).isEnabled() == false && activity.connectionChecker.isOnline()) {
                ProfileActivity.twitterLogin = TwitterLogin.getInstance();
                ProfileActivity.twitterLogin.login(activity);
            } else {
                String errorMsg = activity.getResources().getString(R.string.error_conexion);
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
                errorDialog.setMessage(errorMsg).setCancelable(false)
                        .setPositiveButton("Aceptar", new ConnectionErrorDialogListener(this));
                AlertDialog alert = errorDialog.create();
                alert.show();
            }
        }
        // This is not chained with else, but positions 0 and 1 exclude each other, so at most one
        // block runs.
        if (position == 1) {

            if (AppConfig.isFacebookLoggedIn(activity.getBaseContext()) && activity.connectionChecker.isOnline()) {
                ProfileActivity.facebookLogin = FacebookLogin.getInstance();
                if (ProfileActivity.facebookLogin.disconnect(activity.getBaseContext())) {
                    // The Facebook session's token is closed and cleared as well, so the next
                    // login does not reuse it.
                    if (Session.getActiveSession() != null) {
                        Session.getActiveSession().closeAndClearTokenInformation();
                    }
                    if (AppConfig.hasServerSession(activity.getBaseContext()) == false) {
                        Log.i("Chat", "LogOut server facebook");
                        activity.finish();
                    } else {
                        activity.updateSocialButtons();
                        activity.setupActionBar();
                        activity.setupSocialList();
                    }
                } else {
                    String errorMsg = activity.getResources().getString(R.string.error_logout_facebook);
                    AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
                    errorDialog.setMessage(errorMsg).setCancelable(false)
                            .setPositiveButton("Aceptar", new FacebookLogoutErrorItemDialogListener(this));
                    AlertDialog alert = errorDialog.create();
                    alert.show();
                }
            } else if (!AppConfig.isFacebookLoggedIn(activity.getBaseContext())
                    && activity.connectionChecker.isOnline()) {
                // Login goes through a Facebook session opened with the login UI allowed;
                // FacebookItemSessionCallback takes over from there.
                Session.openActiveSession(activity, true, new FacebookItemSessionCallback(this));
            } else {
                String errorMsg = activity.getResources().getString(R.string.error_conexion);
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
                errorDialog.setMessage(errorMsg).setCancelable(false)
                        .setPositiveButton("Aceptar", new FacebookConnectionErrorDialogListener(this));
                AlertDialog alert = errorDialog.create();
                alert.show();
            }
        }
    }
}
