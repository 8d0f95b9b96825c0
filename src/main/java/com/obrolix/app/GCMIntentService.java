/*
 * Handles push messages from Google Cloud Messaging and routes each one to chat storage, alarm
 * scheduling, account logout or a plain notification. On registration the id is saved in shared
 * preferences and one waiting screen is told. onMessage first checks whether the message is for
 * the signed-in user, which makes it a chat message; otherwise it dispatches on the collapse_key
 * extra. Chat handlers write through ChatDatabase, alarm handlers through AlarmScheduler, and
 * every user-visible path ends in showPushNotification. That method picks the builder or the
 * legacy notification API by platform level.
 */
package com.obrolix.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.alarm.AlarmScheduler;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.push.PushRegistrar;
import com.facebook.Session;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class GCMIntentService extends GCMBaseIntentService {

	// Screen to notify once registration finishes: 1 login, 2 drawer menu
	private static int pendingAction = 0; 

	private AlarmScheduler alarmDatabase;
	private ChatDatabase chatDatabase;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Must be called before registration completes to have any effect; the value is never reset,
	 * so later registrations notify the same screen again.
	 */
	public static void setPendingAction(int action) {
		pendingAction = action;
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device registered: regId = " + registrationId);
		// commit() writes synchronously, so the screen notified below can already read regId.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("regId",  registrationId);
		editor.putString("systemPhone",  "android");		
		editor.commit();

		// Only 1 and 2 are handled; any other value just stores the id.
		switch (pendingAction) {
		case 1:
			LoginActivity.onDeviceRegistered(context);
			break;
		case 2:
			DrawerMenuActivity.showLoginResult(context);
		}
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device unregistered");
		// The server side is told to drop this registration id.
		PushRegistrar.unregister(context, registrationId);	
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received message: " + intent.getExtras());
		// A message counts as a chat message only when its myId extra equals the stored, non-empty
		// user id; this check wins over collapse_key.
		String userId = intent.getExtras().getString("myId");
		String myId = AppConfig.getUserId(getBaseContext());
		String action = intent.getExtras().getString("collapse_key");
		if (myId != null && !(myId.equals("")) && myId.equals(userId)) {
			handleChatMessage(myId, context, intent);
		} else {			
			// Outside the chat case the collapse_key decides the handler; a null or unknown key is
			// ignored without a notification.
			if (action != null && action.equals("alarm")) { 			
				handleAlarm( intent, context);
			} else if (action != null && action.equals("update_chat")){
				Log.i("GCMIntentService", "ENTRO EN UPDATE CHAT");
				// myId here can be null or empty, since the chat test above failed.
				handleChatUpdate(myId, context, intent);
			} else if (action != null && action.equals("logout")){
				handleLogout(intent, context);
			} else if (action != null && action.equals("info")){
				showPushNotification(context, intent.getExtras().getString("title"), intent.getExtras().getString("subtitle"));
			}		
		}

	}

	/**
	 * Acts only when the push's reg_id equals this device's stored id, so a logout aimed at
	 * another device leaves this one signed in.
	 */
	private void handleLogout(Intent intent, Context context) {

		String reg_id = intent.getExtras().getString("reg_id");

		Log.i("logout_push", "REGID: " + reg_id);
		Log.i("logout_push", "MOVIL: " + AppConfig.getDeviceId(context));
		
		if (AppConfig.getDeviceId(context) != null) {
			if (reg_id.equals(AppConfig.getDeviceId(context))) {

				String titulo = getResources().getString(R.string.info_cuenta_exportada);

				// With no active Facebook session one is opened silently, so that
				// FacebookLogoutCallback can close it once it is available.
				if (AppConfig.isFacebookLogin(context)) {
					if (Session.getActiveSession() != null) {
						Log.i("logout_push", "LOG OUT FACEBOOK");
						Session.getActiveSession().closeAndClearTokenInformation();
					} else {
						Session.openActiveSession(context, null, true, new FacebookLogoutCallback(this));
					}
				}

				// The push registration is removed from the server before credentials are cleared,
				// while the device id is still readable.
				if (GCMRegistrar.isRegisteredOnServer(context)) {
					Log.i("logout_push", "GCMIntentService Esta ya registrado!!! borrar credenciales");
					PushRegistrar.unregister(context, AppConfig.getDeviceId(getBaseContext()));
				}

				// Local state is wiped in turn: credentials, every scheduled alarm, then all
				// stored chats.
				AppConfig.clearCredentials(context);
				AlarmScheduler db = new AlarmScheduler(context);
				db.cancelAllAlarms();

				ChatDatabase dbMessage = new ChatDatabase(context);
				dbMessage.deleteAll();

				// The empty message makes the notification open MainActivity rather than the
				// messages screen.
				showPushNotification(context, titulo, "");
			}
		}
	}

	/**
	 * The sender's display name falls back to username when name is missing or empty.
	 */
	private void handleChatUpdate(String myId, Context context, Intent intent) {
		String idUser = intent.getExtras().getString("userId"); 
		String name = intent.getExtras().getString("name");
		if (name == null || name.equals("")) {
			name = intent.getExtras().getString("username");
		}
		String urlImage = intent.getExtras().getString("url_image");
		String idChat = intent.getExtras().getString("chat_id");

		// Empty last message and time with newMessage false register or refresh the chat row only;
		// no message row is inserted.
		saveChat(context, idChat, myId, urlImage, name, idUser, "", "", false);
	}

	/**
	 * Requires a non-empty alarm_id. When error is "true", the alarm is cancelled and removed.
	 * Otherwise an existing alarm is updated and rescheduled, or a new one is built and scheduled.
	 */
	private void handleAlarm(Intent intent, Context context) {
		Log.i("alarm", "Received Push Notification alarm");
		String alarmId = intent.getExtras().getString("alarm_id");
		// parseBoolean gives true only for "true" in any letter case; a missing extra gives false.
		boolean error = Boolean.parseBoolean(intent.getExtras().getString("error"));
		String broadcastId = intent.getExtras().getString("broadcast_id");
		alarmDatabase = new AlarmScheduler(context);
		if (alarmId != null && !alarmId.equals("")) {
			Log.i("alarm", "1\ufffd IF de caseAlarm");
			if (error) {
				Log.i("alarm", "ERROR A TRUE");
				int requestId = alarmDatabase.getAlarmId(broadcastId);
				// -1 means no request id is stored for this broadcast, so there is nothing to
				// cancel.
				if (requestId != -1) {
					Log.i("alarm", "ERROR A TRUE REQUEST: "+ requestId);
					alarmDatabase.cancelAlarm(requestId);
					alarmDatabase.removeAlarmByAlarmId(alarmId);	
				} 				
			} else {
				String title = "";
				String channelName = "";
				String category = "";
				// The decodes share one try, so a failure leaves that field and every later one as
				// "".
				try {
					title = URLDecoder.decode(intent.getExtras().getString("title"), "UTF-8");
					channelName = URLDecoder.decode(intent.getExtras().getString("canal"), "UTF-8");
					category = URLDecoder.decode(intent.getExtras().getString("category"), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				String imageId = intent.getExtras().getString("image");
				String programmeId = intent.getExtras().getString("programme_id");
				intent.getExtras().getString("showing_id");
				String modifiedAt = intent.getExtras().getString("modified_at");
				String followBrandId = intent.getExtras().getString("follow_brand_id");
				String startDateTime = intent.getExtras().getString("hour_ini");
				String endDateTime = intent.getExtras().getString("hour_fin");
				String serviceId = intent.getExtras().getString("service_id");
				Log.i("GCMIntentService", "Title: " + title + " modified_at: " + modifiedAt + " hour_ini: " + startDateTime + "hour_fin: " + endDateTime) ;
				
				// ESTE ID ES EL id ALARMA
				String oldBroadcastId = alarmDatabase.getBroadcastIdByAlarm(alarmId);
				// A stored broadcast id for this alarm means the alarm already exists. Its stored
				// programme is updated, its pending alarm is cancelled and it is rescheduled from
				// the updated record.
				if (!oldBroadcastId.equals("")) {
					Log.i("alarm", "1\ufffd IF de no ERROR de caseAlarm");
					alarmDatabase.updateProgram(oldBroadcastId, broadcastId, title, startDateTime, endDateTime);
					int requestId = alarmDatabase.getAlarmId(broadcastId);
					if (requestId != -1) {
						Log.i("alarm", "2\ufffd IF de no ERROR de caseAlarm");
						alarmDatabase.cancelAlarm(requestId);
						ProgramSchedule p = alarmDatabase.getProgramByBroadcast(broadcastId);      
						if (p != null) {
							alarmDatabase.scheduleAlarm(p);
						}
					}

				} else {
					// Image URLs are built from the base URL and the screen density name. With
					// service 5 and density xhdpi the channel logo is
					// <base>/channels/5/5%40xhdpi.png, %40 being an encoded '@'. With image 12 the
					// small and large images end in 12_p_xhdpi.jpg and 12_g_xhdpi.jpg.
					String channelUrl = AppConfig.getBaseUrl(context) + "/channels/" + serviceId + "/" + serviceId + "%40" + AppConfig.getDensityName(context) + ".png" ;
					String smallImageUrl = AppConfig.getBaseUrl(context) + "/images/" + imageId + "/0/" + imageId + "_p_"+AppConfig.getDensityName(context)+".jpg";
					String largeImageUrl = AppConfig.getBaseUrl(context) + "/images/" + imageId + "/0/" + imageId + "_g_"+AppConfig.getDensityName(context)+".jpg";
					// The trailing Z is a quoted literal, so the zone comes only from the UTC
					// setting on the next line.
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					format.setTimeZone(TimeZone.getTimeZone("UTC"));

					Date start = null;
					Date end = null;
					try {
						start = format.parse(startDateTime);					
						end = format.parse(endDateTime);
					} catch (ParseException e) {
						e.printStackTrace();
						// If either time fails to parse, the alarm is dropped without saving
						// anything.
						return;
					}
					ProgramSchedule p = new ProgramSchedule(programmeId, title, category, channelName, start, end, largeImageUrl, smallImageUrl, channelUrl,serviceId, broadcastId);
					p.prepareDates();
					p.prepareState();

					// Only programmes whose prepared state is zero or below are saved and
					// scheduled; others are ignored.
					if (p.getState() <= 0) {
						alarmDatabase.saveProgramAlarms(p, alarmId, followBrandId, false, true);
						alarmDatabase.scheduleAlarm(p);
					}
				}			
			}
		}		
	}

	/**
	 * Each extra is URL-decoded in its own try, so a missing or malformed one leaves only that
	 * value empty.
	 */
	private void handleChatMessage(String myId, Context context, Intent intent) {
		String title = "";
		try {
			title = URLDecoder.decode(intent.getExtras().getString("title_encoding"), "UTF-8");
		} catch(Exception e) {
			e.printStackTrace();
		}

		String message = "";			       
		try {
			message = URLDecoder.decode(intent.getExtras().getString("subtitle_encoding"), "UTF-8");
		} catch(Exception e) {
			e.printStackTrace();
		}

		String id = intent.getExtras().getString("userId");
		String idChat = intent.getExtras().getString("chatId");
		String urlImage = intent.getExtras().getString("urlImage");
		String name = "";
		try {
			name = URLDecoder.decode(intent.getExtras().getString("name_encoding"), "UTF-8");
		}catch(Exception e) {
			e.printStackTrace();
		}

		if (name == null || name.equals("")) {
			name = intent.getExtras().getString("username");    	
		}
		String messageDecoded = "";			       
		try {
			messageDecoded = URLDecoder.decode(intent.getExtras().getString("message_encoding"), "UTF-8");
		} catch(Exception e) {
			e.printStackTrace();
		}

		Log.i("GCMIntentService", "id " + id);
		// The decoded message body is stored as the last message and the subtitle is passed as the
		// time argument. A message row is therefore added only when the subtitle is non-empty.
		saveChat(context, idChat, myId, urlImage, name, id, messageDecoded, message, true);

		// A non-empty subtitle makes the notification open MessagesActivity.
		showPushNotification(context, title, message);
	}

	/**
	 * Opens the chat database, writes the chat and an optional message, then closes it; each call
	 * uses a fresh ChatDatabase.
	 */
	private void saveChat(Context context, String chatId, String userId, String image, String name, String id, String lastMessage, String lastMessageTime, boolean newMessage) {
		chatDatabase = new ChatDatabase(context);		
		chatDatabase.open();
		ArrayList<String> ids_users = new ArrayList<String>();
		ids_users.add(id);
		Log.i("GCMIntentService", image);
		// The participant list is stored as its toString form, so id 42 becomes "[42]".
		chatDatabase.insertChat(chatId, userId, image , ids_users.toString(), name, lastMessage, "", false, newMessage);				

		if (lastMessageTime.length() > 0) {
			// The fourth argument is the length of lastMessageTime as text, so a subtitle "hola"
			// stores "4".
			chatDatabase.insertMessage(chatId, id, lastMessage, Integer.toString(lastMessageTime.length()), "texto", false);
		}
		chatDatabase.close();
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMIntentService", "Received deleted messages notification");    
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);    
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		// The base class result decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}

	public static void showPushNotification(Context context, String title, String message) {
		// Notification.Builder.build() needs Jelly Bean, so older devices take the legacy
		// constructor path.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			Log.d("androidviejo","me cago en la hostia que entra");
			showBuilderNotification(context, title, message);
		} else {
			Log.d("androidviejo","notificacion old");
			showLegacyNotification(context, title, message);
		}		
	}

	@SuppressLint("NewApi")
	public static void showBuilderNotification(Context context, String title, String message) {    
		int icon = R.drawable.notification_icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		int flags = 0;

		Intent notificationIntent;

		// An empty message sends the tap to MainActivity, anything else to MessagesActivity
		// flagged as opened from a push.
		if (!message.equals("")) {
			notificationIntent = new Intent(context, MessagesActivity.class);
			notificationIntent.putExtra("pushMessages", true);
		} else {
			notificationIntent = new Intent(context, MainActivity.class);
		}

		// NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK drops
		// the app's existing task first.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, flags);		             
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentIntent(contentIntent)
		.setSmallIcon(icon)
		.setTicker(title) 
		.setWhen(when)
		.setAutoCancel(true)       
		.setContentTitle(title)
		.setContentText(message);
		Notification notification = builder.build();

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Id 0 is fixed, so each notification replaces the one before it.
		notificationManager.notify(0, notification);
	}

	public static void showLegacyNotification(Context context, String title, String message) {    
		int icon = R.drawable.notification_icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// In this constructor the message, not the title, becomes the ticker text.
		Notification notification = new Notification(icon, message, when);

		Intent notificationIntent;

		if (!message.equals("")) {
			notificationIntent = new Intent(context, MessagesActivity.class);
			notificationIntent.putExtra("pushMessages", true);
		} else {
			notificationIntent = new Intent(context, MainActivity.class);
		}
		
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		
		notification.setLatestEventInfo(context, title, message, intent);
		// Auto-cancel is set by flag here because this path has no builder.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Set Vibrate and Sound
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(0, notification);
	}
	

}
