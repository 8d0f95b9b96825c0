/*
 * Holds at most one static wake lock that turns the screen on and keeps it bright. acquire
 * releases any earlier lock first, and release clears the reference so a second release does
 * nothing.
 */
package com.zaldeto.vuqio.push;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        if(wakeLock != null)
            wakeLock.release();

        PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        wakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE ), "WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }
}
