/*
 * Toggles the Facebook share option on VuqeaActivity, or sends the user to LoginActivity first
 * when no Facebook login is stored.
 */
package com.obrolix.app;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zaldeto.vuqio.feed.AppConfig;

class FacebookShareClickListener implements View.OnClickListener {

    final VuqeaActivity activity;

    FacebookShareClickListener(final VuqeaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Log.d("INFO3", "onClick");
        if (!AppConfig.isFacebookLoggedIn(activity.getApplicationContext())) {
            final Intent intent = new Intent(activity.getBaseContext(),
                    LoginActivity.class);
            // SINGLE_TOP reuses LoginActivity if it is already on top. The "previous" extra is 2,
            // the same value the Twitter share button sends.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("previous", 2);
            activity.startActivity(intent);
        } else {
            // The flag and the background change together. For example, an unselected button
            // becomes selected and shows the pushed drawable, and the next click reverses both.
            if (activity.facebookSelected) {
                activity.facebookSelected = false;
                activity.facebookButton
                        .setBackgroundResource(R.drawable.fb_share_button);
            } else {
                activity.facebookSelected = true;
                activity.facebookButton
                        .setBackgroundResource(R.drawable.fb_share_button_pushed);
            }
        }

    }
}
