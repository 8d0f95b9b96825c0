/*
 * Hides the player's video view when any button of the error dialog is pressed, whatever button
 * index is reported.
 */
package com.zaldeto.vuqio.vuqioMediaPlayer;

import android.content.DialogInterface;
import android.view.View;

class ErrorDialogListener implements DialogInterface.OnClickListener {

    private final VideoPlayerManager owner;

    ErrorDialogListener(VideoPlayerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.videoView.setVisibility(View.GONE);
    }
}
