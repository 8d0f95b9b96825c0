/*
 * Gives the fragment's alarm button a pressed look while touched. On release it restores the look
 * and runs the fragment's alarm action; any other action only restores the look.
 */
package com.zaldeto.vuqio.infotab;

import android.view.MotionEvent;
import android.view.View;

class AlarmButtonTouchListener implements View.OnTouchListener {

    final InformationTabFragment owner;

    AlarmButtonTouchListener(InformationTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.owner.highlightAlarmButton();
                break;
            case MotionEvent.ACTION_UP:
                this.owner.resetAlarmButton();
                this.owner.handleAlarmClick();
                break;
            // Covers ACTION_MOVE and ACTION_CANCEL among others, so sliding a finger drops the
            // highlight, and returning false leaves the event unconsumed.
            default:
                this.owner.resetAlarmButton();
                handled = false;
        }

        return handled;
    }
}
