// Stand-in for Google Analytics v3 EasyTracker (analytics): no hit leaves the device; each hit is written to the log
// with the fields set on the tracker.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

    private static final String TAG = "GAv3";
    private static EasyTracker instance;

    private final Map<String, String> fields = new HashMap<String, String>();

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void set(String key, String value) {
        fields.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }

    /**
     * Only logs the class name, and this stub lacks the library's matching activityStart.
     */
    public void activityStop(Activity activity) {
        Log.i(TAG, "activity stop " + activity.getClass().getName());
    }
}
