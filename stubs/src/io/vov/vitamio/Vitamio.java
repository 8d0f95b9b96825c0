// Stand-in for Vitamio's Vitamio class (video renderer): the stand-in player has no native decoders to unpack, so
// initializing only records, in the app's preferences, that it was done.
package io.vov.vitamio;

import android.content.Context;
import android.content.SharedPreferences;

public class Vitamio {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("io.vov.vitamio", Context.MODE_PRIVATE);
    }

    public static boolean isInitialized(Context context) {
        return preferences(context).getBoolean("initialized", false);
    }

    /**
     * rawId is ignored; Vitamio unpacks its native libraries from that raw resource.
     */
    public static boolean initialize(Context context, int rawId) {
        return preferences(context).edit().putBoolean("initialized", true).commit();
    }
}
