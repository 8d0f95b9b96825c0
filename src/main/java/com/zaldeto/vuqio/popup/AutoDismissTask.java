/*
 * Posted by AnimatedPopup to close it, first starting the disappear animation and then dismissing
 * the window.
 */
package com.zaldeto.vuqio.popup;

class AutoDismissTask implements Runnable {

    final AnimatedPopup popup;

    AutoDismissTask(AnimatedPopup animatedPopup) {
        this.popup = animatedPopup;
    }

    @Override
    public void run() {
        popup.onBackPressed();
        popup.dismiss();
    }
}
