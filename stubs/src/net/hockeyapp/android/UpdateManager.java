// Stand-in for the HockeyApp SDK UpdateManager (update service): no HockeyApp server is asked and no update is
// ever offered; the listener hears that none is available.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public class UpdateManager {

    /**
     * The activity goes unused, whereas the SDK's check shows its update dialog in it.
     */
    public static void register(Activity activity, String appIdentifier, UpdateManagerListener listener) {
        Log.i("HockeyApp", "no update for " + appIdentifier);
        if (listener != null) {
            listener.onNoUpdateAvailable();
        }
    }
}
