// Stand-in for the HockeyApp SDK UpdateManagerListener (update service): the listener the UpdateManager stand-in
// tells that no update is offered.
package net.hockeyapp.android;

public abstract class UpdateManagerListener {

    public void onNoUpdateAvailable() {
    }

    public boolean canUpdateInMarket() {
        return false;
    }
}
