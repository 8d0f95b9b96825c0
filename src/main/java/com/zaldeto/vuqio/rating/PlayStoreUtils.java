/*
 * Builds the store web link for an app id and checks whether a package is installed, which lets
 * RateNowListener aim its intent at the store app.
 */
package com.zaldeto.vuqio.rating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

final class PlayStoreUtils {

    static final String PACKAGE = "com.android.vending";
    private static final String URI_FORMAT = "https://play.google.com/store/apps/details?id=" + "%s";

    static Uri storeUri(String applicationId) {
        // A null id gives a null Uri rather than a link built from the text "null".
        return applicationId == null ? null : Uri.parse(String.format(URI_FORMAT, applicationId));
    }

    static boolean isInstalled(Context context, String packageName) {
        // Linear scan of all installed applications that stops at the first exact package-name
        // match.
        for (ApplicationInfo appInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (appInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
