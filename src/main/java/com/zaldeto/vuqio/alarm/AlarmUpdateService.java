/*
 * On each start with an intent, builds an AlarmHelper and calls its retryAlarms; a null intent, as
 * after a sticky restart, does nothing.
 */
package com.zaldeto.vuqio.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AlarmUpdateService extends Service {

    private AlarmHelper retrier;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("alarm","AlarmUpdateService onStartComand");

        if (intent != null) {
            Log.d("alarm","AlarmUpdateService retryAlarms");
            retrier = new AlarmHelper(getBaseContext());
            retrier.retryAlarms();
        }
        return START_STICKY;
    }

}
