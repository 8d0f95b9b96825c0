/*
 * A Runnable that shows its captured message through the static DrawerMenuActivity.alertHelper
 * when run.
 */
package com.obrolix.app;

class ShowMessageTask implements Runnable {

    private final String message;

    ShowMessageTask(final String message) {
        this.message = message;
    }

    @Override
    public void run() {
        DrawerMenuActivity.alertHelper.showMessage(message);
    }
}
