/*
 * Central point for program alarms and brand follows. It sends create, delete, follow and unfollow
 * requests to the API through the shared Volley queue, shows the dialogs that trigger them and
 * posts status notifications. Each request body carries the device id, the session token passed
 * through DesEncryptor.encrypt, and a broadcast or record id. A listener class in this package
 * handles each reply and calls back into this helper to update the local AlarmScheduler store. The
 * dialog field is shared with the choice dialog listeners, which must clear it after a pick so
 * another choice dialog can open.
 */
package com.zaldeto.vuqio.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.android.volley.toolbox.JsonObjectRequest;
import com.obrolix.app.MainActivity;
import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.obrolix.app.util.DesEncryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AlarmHelper {

    /**
     * This is the local store of alarms and follows; the listeners read it directly or through
     * getAlarmStore.
     */
    AlarmScheduler alarmStore;
    Context context;
    /**
     * This field is non-null while a choice dialog is open and keeps a second one from opening.
     */
    AlertDialog dialog;
    private AlarmManager alarmManager;

    public AlarmHelper(Context context) {
        super();
        this.context = context;
        alarmStore = new AlarmScheduler(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void deleteAlarm(final ProgramSchedule p) {
        String url = AppConfig.baseUrl + "api/alarm/delete";
        // The alarm's server id is read from the local store by broadcast, so the broadcast needs
        // a saved alarm from CreateAlarmResponseListener.
        final String idAlarm = alarmStore.getAlarmIdByBroadcast(p.getBroadcastId());
        Map<String, String> data = new HashMap<String, String>();
        data.put(AppConfig.deviceKey, AppConfig.getDeviceId(context));
        // Every request method builds the same body: device id, the token after
        // DesEncryptor.encrypt, and one id.
        data.put(AppConfig.sessionKey, DesEncryptor.encrypt(AppConfig.getSessionToken(context)));
        data.put("id", idAlarm);
        JSONObject parameters = new JSONObject(data);

        // With a non-null JSON body, Volley's JsonObjectRequest sends a POST and passes either the
        // parsed reply or a VolleyError to the given listeners.
        JsonObjectRequest objectRequest = new JsonObjectRequest(
                url, parameters, new AlarmDeleteResponseListener(this, p), new AlarmDeleteErrorListener(this, p));
        // All alarm and follow requests are queued under the same cache-alarm tag.
        RequestQueueManager.getInstance().addToQueue(objectRequest, "cache-alarm");
    }

    /**
     * getAlarmId gives the request code used to cancel the scheduled alarm. A result of -1 skips
     * both the cancel and the removal, so the method does nothing for an unknown broadcast.
     */
    void removeAlarmLocally(String idBroadcast, String idAlarm) {
        int request = alarmStore.getAlarmId(idBroadcast);
        if (request != -1) {
            Log.d(
                    "alarm",
                    "deleteAlarmAux  request: " + request + " idBroadcast: " + idBroadcast + " idAlarm: " + idAlarm);
            alarmStore.cancelAlarm(request);

            if (alarmStore.removeAlarmByAlarmId(idAlarm)) {
                Log.d(
                        "alarm",
                        "Alarma Borrada  request: " + request + " idBroadcast: " + idBroadcast + " idAlarm: " + idAlarm);
            }
        }
    }

    /**
     * Unlike deleteAlarm, this method takes the follow id from the caller instead of looking it up
     * in the store.
     */
    public void deleteFollowBrand(final ProgramSchedule p, final String idFollowBrand) {
        final String url = AppConfig.baseUrl + "api/follow/brand/delete";
        Map<String, String> data = new HashMap<String, String>();
        data.put(AppConfig.deviceKey, AppConfig.getDeviceId(context));
        data.put(AppConfig.sessionKey, DesEncryptor.encrypt(AppConfig.getSessionToken(context)));
        data.put("id", idFollowBrand);
        JSONObject parameters = new JSONObject(data);

        JsonObjectRequest objectRequest = new JsonObjectRequest(
                url,
                parameters,
                new FollowBrandDeleteResponseListener(this, idFollowBrand, p),
                new FollowBrandDeleteErrorListener(this, idFollowBrand, p));

        RequestQueueManager.getInstance().addToQueue(objectRequest, "cache-alarm");
    }

    /**
     * view may be null, as when retryAlarms calls this method; both listeners check for null
     * before they unselect it. On success the reply's alarm_id is stored and the alarm is
     * scheduled.
     */
    public void createAlarm(final ProgramSchedule p, final View view) {
        final String url = AppConfig.baseUrl + "api/alarm";
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConfig.deviceKey, AppConfig.getDeviceId(context));
        params.put(AppConfig.sessionKey, DesEncryptor.encrypt(AppConfig.getSessionToken(context)));
        params.put("broadcastId", p.getBroadcastId());
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest objectRequest = new JsonObjectRequest(url, parameters, new CreateAlarmResponseListener(this, p, view), new CreateAlarmErrorListener(this, view, p));

        RequestQueueManager.getInstance().addToQueue(objectRequest, "cache-alarm");
    }

    /**
     * Follows every broadcast of the program; on success FollowBrandResponseListener saves the
     * reply's follow_brand_id with the broadcast.
     */
    public void followBrand(final ProgramSchedule p) {
        final String url = AppConfig.baseUrl + "api/follow/brand";

        Map<String, String> data = new HashMap<String, String>();
        data.put(AppConfig.deviceKey, AppConfig.getDeviceId(context));
        data.put(AppConfig.sessionKey, DesEncryptor.encrypt(AppConfig.getSessionToken(context)));
        data.put("broadcastId", p.getBroadcastId());
        JSONObject parameters = new JSONObject(data);
        JsonObjectRequest objectRequest = new JsonObjectRequest(url, parameters, new FollowBrandResponseListener(this, p), new FollowBrandErrorListener(this, p));

        RequestQueueManager.getInstance().addToQueue(objectRequest, "cache-alarm");
    }


    /**
     * The dialog opens only when none is showing, so repeated taps while it is open do nothing.
     * Because it is not cancelable, it closes only through a pick, and the click listener then
     * clears the dialog field.
     */
    public void showAlarmChoiceDialog(final View view, final ProgramSchedule p, String[] items) {
        if (dialog == null) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.title_alarm_message)).setCancelable(false)
                    .setItems(items, new AlarmChoiceDialogClickListener(this, items, view, p));

            dialog = builder.create();
            dialog.show();
        }
    }

    public void showFollowChoiceDialog(final View view, final ProgramSchedule p, String[] items) {
        if (dialog == null) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.title_alarm_message)).setCancelable(false)
                    .setItems(items, new FollowChoiceDialogClickListener(this, items, view, p));

            dialog = builder.create();
            dialog.show();
        }

    }


    /**
     * Delete dialogs use a local variable that shadows the dialog field, so they neither check nor
     * set it and the choice dialogs don't block them.
     */
    public void showDeleteAlarmDialog(
            final View view,
            final ProgramSchedule p,
            final List listItems,
            final int position,
            final AlarmAdapter adapter,
            String[] items) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.title_delete_alarm_message)).setCancelable(false)
                .setItems(items, new DeleteAlarmDialogClickListener(this, view, p, listItems, position, adapter));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showDeleteFollowDialog(
            final View view,
            final ProgramSchedule p,
            final List listItems,
            final int position,
            final AlarmAdapter adapter,
            String[] items) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.title_delete_alarm_message)).setCancelable(false)
                .setItems(items, new DeleteFollowDialogClickListener(this, p, view, listItems, position, adapter));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The row is removed from the caller's list. The adapter is then refilled from the store, so
     * the rows shown follow the store, not listItems. A null list or adapter skips everything, and
     * position must be in range.
     */
    public void removeListItem(List listItems, int position, AlarmAdapter adapter) {
        if (listItems != null && adapter != null) {
            listItems.remove(position);
            adapter.setItems(alarmStore.buildAlarmList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resends the requests the store reports as unconfirmed. An enabled program is followed again;
     * any other program gets its single alarm created again, with no view to update.
     */
    public void retryAlarms() {
        Log.d("Alarm", "retryAlarms");
        List unconfirmedAlarms = alarmStore.getUnconfirmedPrograms();

        Log.d("Alarm", "No Confirmadas: " + unconfirmedAlarms.toString());

        for (Object o : unconfirmedAlarms) {
            ProgramSchedule item = (ProgramSchedule) o;
            if (item.isEnabled()) {
                followBrand(item);
            } else {
                createAlarm(item, null);
            }
        }
    }

    /**
     * From Jelly Bean on, the Notification.Builder path is used; below that, the deprecated
     * constructor path is used.
     */
    public void showNotification(Context context, final ProgramSchedule p, String message) {

        // Obtenemos version de sdk
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            showBuilderNotification(context, p, message);

        } else {

            showLegacyNotification(context, p, message);
        }
    }

    @SuppressLint("NewApi")
    public static void showBuilderNotification(Context context, final ProgramSchedule p, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Tapping the notification opens MainActivity as a new task, clearing any existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(p.getName())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(message + " " + p.getName())
                .setContentText(p.getTimeRange());

        Notification myNotication = builder.build();
        myNotication.defaults |= Notification.DEFAULT_SOUND;
        myNotication.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both paths notify with id 0, so each notification replaces the one before it.
        notificationManager.notify(0, myNotication);
    }

    public void showLegacyNotification(Context context, final ProgramSchedule p, String message) {
        long when = System.currentTimeMillis();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        @SuppressWarnings("deprecation")
        Notification notification = new Notification(R.drawable.notification_icon, p.getDescription(), when);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        notification.setLatestEventInfo(context, message + " " + p.getName(), p.getTimeRange(), pendingIntent);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notificationManager.notify(0, notification);
    }


    public AlarmScheduler getAlarmStore() {
        return alarmStore;
    }
}
