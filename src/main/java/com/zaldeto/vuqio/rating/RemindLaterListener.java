/*
 * Handles the later button by storing a remind date, which hasWaitedSincePrompt measures
 * minDaysBetweenPrompts from, then passes the button id to the optional callback.
 */
package com.zaldeto.vuqio.rating;

import android.content.Context;
import android.content.DialogInterface;

class RemindLaterListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final ResultCallback listener;

    RemindLaterListener(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatingPreferences.storeRemindDate(context);
        if (listener != null) {
            listener.onChoice(which);
        }
    }
}
