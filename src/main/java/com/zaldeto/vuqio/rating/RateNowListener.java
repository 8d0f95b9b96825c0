/*
 * Handles the rate button by opening this app's store page, then turning off further prompts and
 * passing the button id to the optional callback.
 */
package com.zaldeto.vuqio.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class RateNowListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final ResultCallback listener;

    RateNowListener(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, PlayStoreUtils.storeUri(context.getPackageName()));
        // When the store app is installed, the intent is pinned to it. Otherwise any handler of
        // the https link, such as a browser, may open the page.
        if (PlayStoreUtils.isInstalled(context, PlayStoreUtils.PACKAGE)) {
            rateIntent.setPackage(PlayStoreUtils.PACKAGE);
        }
        context.startActivity(rateIntent);
        RatingPreferences.setPromptEnabled(context, false);
        if (listener != null) {
            listener.onChoice(which);
        }
    }
}
