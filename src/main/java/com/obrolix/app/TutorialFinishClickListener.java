/*
 * Ends the tutorial by recording it as done, opening MainActivity with the "ini" extra set to
 * true, and finishing the tutorial activity.
 */
package com.obrolix.app;

import android.content.Intent;
import android.view.View;

import com.zaldeto.vuqio.feed.AppConfig;

class TutorialFinishClickListener implements View.OnClickListener {
    final TutorialVuqio activity;

    TutorialFinishClickListener(final TutorialVuqio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        AppConfig.setTutorialDone(activity.getBaseContext(), true);
        final Intent main = new Intent(activity, MainActivity.class);
        main.putExtra("ini", true);
        activity.startActivity(main);
        // finish() removes the tutorial from the back stack, so pressing back in MainActivity does
        // not return to it.
        activity.finish();
    }
}
