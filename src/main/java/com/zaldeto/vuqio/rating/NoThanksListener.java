/*
 * Handles the decline button of the rating dialog. It turns the prompt off in stored preferences,
 * so later shouldShow checks fail, and then passes the button id to the optional callback.
 */
package com.zaldeto.vuqio.rating;

import android.content.Context;
import android.content.DialogInterface;

class NoThanksListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final ResultCallback listener;

    NoThanksListener(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatingPreferences.setPromptEnabled(context, false);
        if (listener != null) {
            listener.onChoice(which);
        }
    }
}
