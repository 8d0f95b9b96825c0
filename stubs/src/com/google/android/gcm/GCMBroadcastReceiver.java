// Stand-in for the GCM client library's GCMBroadcastReceiver (push service): the manifest receiver for the GCM
// intents (a push is com.google.android.c2dm.intent.RECEIVE); it hands each one to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Starts the service without taking the wake lock that the library's receiver holds.
        GCMRegistrar.startIntentService(context, new Intent(intent));
    }
}
