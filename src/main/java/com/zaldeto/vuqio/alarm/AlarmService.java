/*
 * Receives the program carried by an alarm and posts a notification that opens its details in
 * InformationActivity2. onStartCommand reads the Program extra and calls showNotification, which
 * picks the Notification.Builder path on Jelly Bean and later and the deprecated constructor
 * before that. Both paths put the same extras and flags on the intent, use the hash of the
 * broadcast id as both request code and notification id, and add sound, vibration and auto-cancel.
 */
package com.zaldeto.vuqio.alarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.obrolix.app.InformationActivity2;
import com.obrolix.app.R;

public class AlarmService extends Service {

    private AlarmScheduler scheduler;
    private ProgramSchedule program;

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY lets the system restart the service with a null intent, so that case is
        // skipped.
        if (intent != null){
            program = (ProgramSchedule) intent.getSerializableExtra("Program");
            // Nothing is shown when the intent lacks a Program extra.
            if (program!=null){
                scheduler = new AlarmScheduler(getBaseContext());
                showNotification(this, program);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null offers no interface to clients.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    public static void showNotification(Context context, ProgramSchedule program) {
        // JELLY_BEAN and later use Notification.Builder, whose build() exists from there on. Older
        // versions use the deprecated constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            showBuilderNotification(context, program);
        } else {
            showLegacyNotification(context, program);
        }
    }

    @SuppressLint("NewApi")
    public static void showBuilderNotification(Context context, ProgramSchedule program) {

        Log.d("bd","Programa de notificacion: "+program.toString());
        Intent notificationIntent = new Intent(context,
                InformationActivity2.class);
        notificationIntent.putExtra("isAlarmPush", true);
        notificationIntent.putExtra("Program",program);

        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK removes
        // the task's existing activities first.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Each broadcast has its own request code and notification id, so notifications do not
        // replace each other's program.
        int code = program.getBroadcastId().hashCode();
        // FLAG_UPDATE_CURRENT replaces the extras of a pending intent already made for the same
        // code, so the newest program data is opened.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(program.getName())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(program.getName())
                .setContentText(program.getTimeRange());

        Notification n = builder.build();
        // Sound and vibration defaults are ORed in after build, on top of whatever the builder
        // set.
        n.defaults |=Notification.DEFAULT_SOUND;
        n.defaults |=Notification.DEFAULT_VIBRATE;

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify(code, n);

    }

    @SuppressWarnings("deprecation")
    public static void showLegacyNotification(Context context, ProgramSchedule program) {
        long when = System.currentTimeMillis();

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The legacy notification's ticker text is the program description, while the builder
        // version uses the name.
        Notification n = new Notification(R.drawable.notification_icon,
                program.getDescription(), when);

        Intent i = new Intent(context, InformationActivity2.class);
        i.putExtra("isAlarmPush", true);
        i.putExtra("Program", program);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // As in showBuilderNotification, each broadcast has its own request code and notification id.
        int code = program.getBroadcastId().hashCode();
        PendingIntent pi = PendingIntent.getActivity(context, code, i, PendingIntent.FLAG_UPDATE_CURRENT);


        n.setLatestEventInfo(context, program.getName(),
                program.getTimeRange(), pi);

        // FLAG_AUTO_CANCEL here matches setAutoCancel(true) in the builder path.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |=Notification.DEFAULT_SOUND;
        n.defaults |=Notification.DEFAULT_VIBRATE;

        nm.notify(code, n);
    }

}
