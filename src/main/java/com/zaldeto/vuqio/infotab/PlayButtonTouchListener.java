/*
 * Gives the fragment's play/share button a pressed look while touched, and on release restores the
 * look and runs onPlayButtonClick.
 */
package com.zaldeto.vuqio.infotab;

import android.view.MotionEvent;
import android.view.View;

class PlayButtonTouchListener implements View.OnTouchListener {
    final InformationTabFragment owner;

    PlayButtonTouchListener(InformationTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.owner.highlightPlayButton();
                break;
            case MotionEvent.ACTION_UP:
                this.owner.resetPlayButton();
                this.owner.onPlayButtonClick();
                break;
            // Move, cancel and other actions only restore the look and return false, leaving the
            // event unconsumed.
            default:
                this.owner.resetPlayButton();
                handled = false;
        }

        return handled;
    }
}
