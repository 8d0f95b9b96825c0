// Stand-in for the GCM client library's GCMRegistrar (push service): no Google server is asked. register makes a
// registration id and hands it to the app's <package>.GCMIntentService in a com.google.android.c2dm.intent.REGISTRATION
// intent (extra "registration_id"), as the GCM answer would arrive; unregister sends the same action with extra
// "unregistered". The id and the registered-on-server flag are kept in preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * The sender ids are ignored, and each call makes a new random id.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra("registration_id", "APA91b" + UUID.randomUUID().toString().replace("-", ""));
        startIntentService(context, intent);
    }

    public static void unregister(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra("unregistered", context.getPackageName());
        startIntentService(context, intent);
    }

    /** Hands an intent of the GCM service to the app's GCMIntentService, the library's default service name. */
    static void startIntentService(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }

    public static String getRegistrationId(Context context) {
        // Returns the stored id even after an app update, where the library gives an empty string.
        return preferences(context).getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        // Nothing expires here, while the library's flag lapses after a set lifespan.
        return preferences(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
