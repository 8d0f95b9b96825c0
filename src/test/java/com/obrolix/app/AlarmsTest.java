/*
 * Drives alarms, programme follows and pushes through the app's own screens and services under
 * Robolectric, checking that three places agree. Those are the alarms the device stores (stored),
 * the alarms the shadow AlarmManager holds (armed), and the server's snapshot. upcoming reads the
 * server's guide JSON to pick real future broadcasts. Pushes are taken from AppServer and handed
 * to GCMIntentService as intents, and each one is waited on until the service stops itself.
 * Trigger times are compared to the minute through at().
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.gcm.GCMRegistrar;
import com.zaldeto.vuqio.push.PushRegistrar;
import com.zaldeto.vuqio.alarm.AlarmHelper;
import com.zaldeto.vuqio.alarm.AlarmScheduler;
import com.zaldeto.vuqio.alarm.AlarmService;
import com.zaldeto.vuqio.alarm.AlarmUpdateService;
import com.zaldeto.vuqio.alarm.PreferencesAlarmActivity;
import com.zaldeto.vuqio.feed.AlarmListItem;
import com.zaldeto.vuqio.feed.ProgramSchedule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import stubs.server.AppServer;

/** Alarms, followed programmes and push messages, run as a user would. */
public class AlarmsTest extends AppTestSupport {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Cancelled alarms leave this list, so its size counts the alarms currently armed.
	 */
	static List<ScheduledAlarm> armed() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@SuppressWarnings("unchecked")
	static List<ProgramSchedule> stored() {
		// A fresh AlarmScheduler on each call, so waitFor predicates re-read the stored alarms
		// every time they poll.
		return new AlarmScheduler(app()).getAlarmPrograms();
	}

	static String serverAlarms() {
		// The server's alarm list as JSON text; the tests check membership by searching it for a
		// broadcast id.
		return AppServer.snapshot().get("alarms").toString();
	}

	/**
	 * Depth-first walk that keeps views with the given id that are shown. isShown also requires
	 * every ancestor to be visible, so views on hidden pages are skipped.
	 */
	static void collect(View v, int id, List<View> out) {
		if (v.getId() == id && v.isShown()) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	/**
	 * Waits for the guide's programme pages; returns the alarm icons shown (programmes not started). When none is
	 * (after midnight the night programmes outlast the guide's hours), swipes the first row on, as a user would.
	 */
	static List<View> guideAlarmIcons(MainActivity main) throws Exception {
		List<View> icons = new ArrayList<View>();
		waitFor(() -> MainScreenTest.guide(main) != null && MainScreenTest.bound(main));
		collect(main.getWindow().getDecorView(), R.id.alarmImage, icons);
		// No icon means no not-yet-started programme is on screen. One swipe past the last page of
		// row 0 brings later programmes into view before collecting again.
		if (icons.isEmpty()) {
			MainScreenTest.swipePastLast(main, 0);
			collect(main.getWindow().getDecorView(), R.id.alarmImage, icons);
		}
		return icons;
	}

	/** The programme of a guide page (or of a view on it), as tapping the page hands it to the programme screen. */
	static ProgramSchedule programme(View page) {
		while (!page.hasOnClickListeners()) page = (View) page.getParent();
		// Climbs from the given view to the nearest ancestor with a click listener, which is the
		// page itself. Clicking it starts the programme screen, whose intent carries the programme
		// under "Program".
		page.performClick();
		return (ProgramSchedule) nextStarted().getSerializableExtra("Program");
	}

	/** Hands a push with these extras to the app's GCM service, as the GCM receiver does, and waits until it is handled. */
	static void push(Map<String, String> extras) throws Exception {
		// The receive action with every extra copied in as a string, the form a pushed message
		// has.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (Map.Entry<String, String> e : extras.entrySet()) intent.putExtra(e.getKey(), e.getValue());
		handle(intent);
	}

	static void handle(Intent intent) throws Exception {
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent);
		// Start id 1 with no flags; handle returns only once the shadow reports that the service
		// stopped itself.
		service.create().startCommand(0, 1);
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
	}

	/** Delivers the pushes the server queued for this device; returns them. */
	static List<Map<String, String>> deliverPushes() throws Exception {
		// The queued pushes for REG_ID are delivered one by one, in list order, and each finishes
		// before the next begins.
		List<Map<String, String>> pushes = AppServer.takePushes(REG_ID);
		for (Map<String, String> p : pushes) push(p);
		return pushes;
	}

	/** Broadcasts of the server's guide that start in the next twelve hours, as the guide builds them, soonest first. */
	static List<ProgramSchedule> upcoming() throws Exception {
		// Both formatters use UTC, so the page path and the broadcast times read from the JSON
		// agree across midnight.
		SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		Set<ProgramSchedule> set = new TreeSet<ProgramSchedule>();
		// Four pages are fetched, at now, +3h, +6h and +9h. The slot is the UTC half hour of the
		// day: 14:10 UTC gives 51,000,000 / 1,800,000 = 28, so the path ends in /28.json. Pages
		// overlap, and the TreeSet drops repeats through compareTo on start time and broadcast id.
		for (long time = now; time < now + 12 * 3600000; time += 3 * 3600000) {
			String url = AppServer.BASE + "epg/" + day.format(time) + "/" + (time % 86400000L) / 1800000L + ".json";
			String json;
			try (InputStream in = new URL(url).openStream()) {
				// The \A delimiter makes next() return the whole stream as one token.
				json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			}
			JsonObject guide = JsonParser.parseString(json).getAsJsonObject();
			String images = guide.get("images_url").getAsString();
			for (JsonElement s : guide.getAsJsonArray("services")) {
				JsonObject service = s.getAsJsonObject();
				String id = service.get("service_id").getAsString();
				for (JsonElement e : service.getAsJsonArray("broadcasts")) {
					JsonObject b = e.getAsJsonObject();
					String programme = b.getAsJsonObject("program").get("program_id").getAsString();
					// The large and small image URLs share this prefix and differ only in their
					// suffix.
					String image = images + "/images/" + programme + "/0/" + programme;
					ProgramSchedule p = new ProgramSchedule(programme, b.get("title").getAsString(), "",
							service.get("name").getAsString(), iso.parse(b.get("start").getAsString()),
							iso.parse(b.get("end").getAsString()), image + "_g_mdpi.jpg", image + "_p_mdpi.jpg",
							images + "/channels/" + id + "/" + id + "%40mdpi.png", id, b.get("broadcast_id").getAsString());
					p.buildTimeRange();
					// Broadcasts already started are dropped, so every result can still take an
					// alarm.
					if (p.getStartDate().getTime() > now) set.add(p);
				}
			}
		}
		return new ArrayList<ProgramSchedule>(set);
	}

	/** Sets a single alarm on the server and the device, as the alarm choice dialog does. */
	static ProgramSchedule setAlarm(ProgramSchedule p) throws Exception {
		int before = stored().size();
		new AlarmHelper(app()).createAlarm(p, null);
		waitFor(() -> stored().size() > before);
		return p;
	}

	/**
	 * The expected trigger time: a 21:00 start with a 30-minute lead gives 20:30.
	 */
	static long leadTime(ProgramSchedule p, long ms) {
		return p.getStartDate().getTime() - ms;
	}

	/**
	 * Truncates to the minute, so 20:30:42 becomes 20:30:00. It matches leadTime only when the
	 * start falls on a whole minute.
	 */
	static long at(ScheduledAlarm alarm) {
		return alarm.triggerAtTime / 60000 * 60000;
	}

	@Test
	@Config(qualifiers = "w400dp-h800dp") // all the guide's rows shown
	public void guideAlarmIconSetsSingleAlarm() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
		View icon = null;
		for (View v : guideAlarmIcons(main)) {
			// Takes the first icon whose programme's genre is not "Cine". programme() clicks every
			// page, so each turn consumes one started intent.
			if (icon == null && !programme((View) v.getParent()).getGenre().equals("Cine")) icon = v;
		}
		icon.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		signInTwitter();
		icon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Sólo esta emisión", "Todas las emisiones del programa", "Cancelar"),
				toStrings(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> !armed().isEmpty());
		ProgramSchedule p = stored().get(0);
		assertTrue(serverAlarms().contains(p.getBroadcastId()));
		// 30 minutes is the lead when the setting has never been changed.
		assertEquals(leadTime(p, 30 * 60000), at(armed().get(0)));
		assertTrue(icon.isSelected());
		icon.performClick();
		assertEquals(AlarmActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w400dp-h800dp") // all the guide's rows shown
	public void infoTabFollowsProgrammeOnAir() throws Exception {
		signInTwitter();
		MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
		waitFor(() -> MainScreenTest.guide(main) != null && MainScreenTest.bound(main));
		List<View> pages = new ArrayList<View>();
		collect(main.getWindow().getDecorView(), R.id.horizontalProgressProgram, pages);
		Intent info = null;
		for (View page : pages) {
			while (!page.hasOnClickListeners()) page = (View) page.getParent();
			page.performClick();
			info = nextStarted();
			ProgramSchedule p = (ProgramSchedule) info.getSerializableExtra("Program");
			long now = System.currentTimeMillis();
			// If no page is on air, the loop ends on the last page's intent, and that programme is
			// used.
			if (p.getStartDate().getTime() < now && p.getEndDate().getTime() > now) break;
		}
		InformationActivity2 screen = open(InformationActivity2.class, info);
		List<View> buttons = new ArrayList<View>();
		collect(screen.getWindow().getDecorView(), R.id.buttonAlarm, buttons);
		Button alarm = (Button) buttons.get(0);
		alarm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		alarm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> AppServer.snapshot().get("follows").getAsJsonObject().size() == 1);
		ProgramSchedule followed = (ProgramSchedule) info.getSerializableExtra("Program");
		assertTrue(deliverPushes().size() > 0);
		assertFalse(stored().isEmpty());
		for (ProgramSchedule p : stored()) {
			assertEquals(followed.getName(), p.getName());
			assertTrue(p.isEnabled() && p.getStartDate().getTime() > System.currentTimeMillis());
		}
		// One armed alarm per stored alarm.
		assertEquals(stored().size(), armed().size());
		assertTrue(alarm.isSelected());
	}

	/** Opens the alarm list from the drawer's Alarmas row. */
	static AlarmActivity openAlarmList(MainActivity main) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Drawer row 2 is the alarm list; getView builds the row so performItemClick has a view to
		// pass.
		drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
		Intent intent = nextStarted();
		assertEquals(AlarmActivity.class.getName(), intent.getComponent().getClassName());
		return open(AlarmActivity.class, intent);
	}

	/** The rows of the alarm list: section headers and programme rows. */
	static List<View> rows(AlarmActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listAlarms);
		// Idling the main looper lets the list lay out its rows. getChildAt returns only rows
		// already laid out, so only visible rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void alarmListShowsDaysAndOpensProgramme() throws Exception {
		signInTwitter();
		MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
		AlarmActivity empty = openAlarmList(main);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.imageAlarmas).getVisibility());
		List<ProgramSchedule> next = upcoming();
		// Drops broadcasts from the front until the first two share a day label. For a list like
		// today 23:50, tomorrow 00:10, tomorrow 01:00, the first is dropped.
		while (!dayLabel(next.get(0).getStartDate().getTime()).equals(dayLabel(next.get(1).getStartDate().getTime()))) {
			next.remove(0); // the first two that start on the same day
		}
		String day = dayLabel(next.get(0).getStartDate().getTime());
		setAlarm(next.get(0));
		setAlarm(next.get(1));

		List<View> rows = rows(openAlarmList(main));
		assertEquals(3, rows.size());
		assertEquals(day, text(rows.get(0), R.id.nameSeccion));
		assertEquals(next.get(0).formatDate(), text(rows.get(0), R.id.timeSeccion));
		assertEquals(next.get(0).getName(), text(rows.get(1), R.id.titleProgram));
		assertEquals(next.get(0).getTimeRange(), text(rows.get(1), R.id.programHour));
		assertEquals(next.get(0).getChannelName(), text(rows.get(1), R.id.canalProgram));
		// The alarm icon of a stored programme shows as selected.
		assertTrue(rows.get(2).findViewById(R.id.alarmImage).isSelected());

		rows.get(2).performClick();
		Intent intent = nextStarted();
		assertEquals(InformationActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals(next.get(1).getBroadcastId(), ((ProgramSchedule) intent.getSerializableExtra("Program")).getBroadcastId());
		assertTrue(intent.getBooleanExtra("IsAlarm", false));
	}

	@Test
	public void deletesAlarmAndFollow() throws Exception {
		signInTwitter();
		List<ProgramSchedule> next = upcoming();
		ProgramSchedule single = setAlarm(next.get(0));
		ProgramSchedule followed = next.get(1);
		for (ProgramSchedule p : next) {
			// Each match overwrites followed, so the last upcoming broadcast of a different
			// programme id wins. next.get(1) remains only when no other programme id appears.
			if (!p.getProgramId().equals(single.getProgramId())) followed = p;
		}
		new AlarmHelper(app()).followBrand(followed);
		waitFor(() -> AppServer.snapshot().get("follows").getAsJsonObject().size() == 1);
		deliverPushes();
		// Counts the single alarm plus those stored from the follow's pushes.
		int count = stored().size();
		assertEquals(count, armed().size());

		AlarmActivity screen = open(AlarmActivity.class, new Intent(app(), AlarmActivity.class));
		row(screen, single).findViewById(R.id.alarmImage).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(0);
		waitFor(() -> !serverAlarms().contains(single.getBroadcastId()) && armed().size() == count - 1);
		assertEquals(count - 1, stored().size());
		assertEquals(null, row(screen, single));

		row(screen, followed).findViewById(R.id.alarmImage).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(1);
		waitFor(() -> AppServer.snapshot().get("follows").getAsJsonObject().size() == 0 && armed().isEmpty());
		assertTrue(stored().isEmpty());
		assertEquals(null, row(screen, followed));
	}

	/**
	 * Finds a row by its shown title, and the first row with that name wins. It returns null once
	 * the row is gone, which the delete test uses to check removal.
	 */
	static View row(AlarmActivity screen, ProgramSchedule p) {
		for (View r : rows(screen)) {
			if (r.findViewById(R.id.titleProgram) != null && text(r, R.id.titleProgram).equals(p.getName())) return r;
		}
		return null;
	}

	@Test
	public void leadTimeSettingReArmsEveryAlarmAtItsOwnTime() throws Exception {
		signInTwitter();
		List<ProgramSchedule> next = upcoming();
		setAlarm(next.get(0));
		for (ProgramSchedule p : next) {
			// Broadcasts that share the first one's start are skipped so the two alarms differ in
			// time. The size check stops after one more alarm is added.
			if (!p.getStartDate().equals(next.get(0).getStartDate()) && stored().size() < 2) setAlarm(p);
		}
		AlarmActivity screen = open(AlarmActivity.class, new Intent(app(), AlarmActivity.class));
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(R.id.action_settings));
		PreferencesAlarmActivity settings = open(PreferencesAlarmActivity.class, nextStarted());
		ListPreference time = (ListPreference) settings.findPreference("timeNotify");
		// Position 0 opens the first preference's dialog, the timeNotify list.
		settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(2);
		choice.dismiss(); // the dialog's own dismiss waits for a window traversal
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("15", time.getValue());
		assertEquals(2, armed().size());
		for (ScheduledAlarm alarm : armed()) {
			// Every armed PendingIntent carries its programme, so the expected time is checked per
			// alarm rather than by list order.
			ProgramSchedule p = (ProgramSchedule) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("Program");
			assertEquals(leadTime(p, 15 * 60000), at(alarm));
		}
	}

	@Test
	public void firedAlarmsNotifyAndOpenTheirProgrammes() throws Exception {
		signInTwitter();
		List<ProgramSchedule> next = upcoming();
		setAlarm(next.get(0));
		setAlarm(next.get(1));
		for (ScheduledAlarm alarm : armed()) {
			Robolectric.buildService(AlarmService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
		}
		List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(2, shown.size());
		Set<String> opened = new HashSet<String>();
		for (Notification n : shown) {
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			ProgramSchedule p = (ProgramSchedule) tap.getSerializableExtra("Program");
			assertEquals(InformationActivity2.class.getName(), tap.getComponent().getClassName());
			assertEquals(p.getName(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(p.getTimeRange(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			opened.add(p.getBroadcastId());
		}
		assertEquals(new HashSet<String>(Arrays.asList(next.get(0).getBroadcastId(), next.get(1).getBroadcastId())), opened);
	}

	@Test
	public void legacyAlarmNotificationsOpenTheirProgrammes() {
		long start = System.currentTimeMillis() + 3600000;
		AlarmService.showLegacyNotification(app(), program("a", start));
		AlarmService.showLegacyNotification(app(), program("b", start));
		Set<String> opened = new HashSet<String>();
		for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			opened.add(((ProgramSchedule) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("Program")).getBroadcastId());
		}
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), opened);
	}

	@Test
	public void infoPushesNotifyAndRegistrationReachesServer() throws Exception {
		signInTwitter();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		push(extras("collapse_key", "info", "title", "Novedades", "subtitle", ""));
		Notification n = shadowOf(manager).getNotification(0);
		assertEquals("Novedades", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		push(extras("collapse_key", "info", "title", "Ana", "subtitle", "Hola"));
		// Both info pushes are read at notification id 0, so the second has replaced the first
		// there.
		Intent tap = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(MessagesActivity.class.getName(), tap.getComponent().getClassName());

		// regId is cleared first, so the value checked next can only come from this registration.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().remove("regId").commit();
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", REG_ID));
		assertEquals(REG_ID, PreferenceManager.getDefaultSharedPreferences(app()).getString("regId", ""));
		assertTrue(AppServer.snapshot().get("devices").getAsJsonObject().has(REG_ID));
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", app().getPackageName()));
		assertFalse(AppServer.snapshot().get("devices").getAsJsonObject().has(REG_ID));
		GCMRegistrar.setRegisteredOnServer(app(), true);
		PushRegistrar.unregister(app(), ""); // the server refuses an empty id
		assertTrue(GCMRegistrar.isRegisteredOnServer(app()));
	}

	@Test
	public void updateServiceRetriesUnconfirmedAlarms() throws Exception {
		signInTwitter();
		ProgramSchedule p = upcoming().get(0);
		new AlarmScheduler(app()).saveProgramAlarms(p, "", "default", false, false);
		Robolectric.buildService(AlarmUpdateService.class, new Intent(app(), AlarmUpdateService.class)).create()
				.startCommand(0, 1);
		waitFor(() -> serverAlarms().contains(p.getBroadcastId()) && !armed().isEmpty());
		assertEquals(leadTime(p, 30 * 60000), at(armed().get(0)));
	}

	// Rules

	static Map<String, String> extras(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	/**
	 * UTC with milliseconds and a literal Z, the same form upcoming parses.
	 */
	static String iso(long time) {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		return iso.format(time);
	}

	@Test
	public void pushAlarmBranches() throws Exception {
		signInTwitter();
		new AlarmHelper(app()).followBrand(upcoming().get(0));
		waitFor(() -> AppServer.snapshot().get("follows").getAsJsonObject().size() == 1);
		Map<String, String> first = AppServer.takePushes(REG_ID).get(0);
		long now = System.currentTimeMillis();

		Map<String, String> onAir = new LinkedHashMap<String, String>(first);
		onAir.putAll(extras("alarm_id", "1", "broadcast_id", "1x", "hour_ini", iso(now - 600000), "hour_fin", iso(now + 600000)));
		push(onAir);
		assertTrue(stored().isEmpty());
		// Strips the milliseconds, so "T10:20:30.123Z" becomes "T10:20:30Z".
		onAir.put("hour_ini", iso(now + 600000).replaceAll("\\.\\d+Z", "Z"));
		push(onAir); // a start without milliseconds is not read
		assertTrue(stored().isEmpty());

		push(first);
		ProgramSchedule p = stored().get(0);
		assertTrue(p.isEnabled());
		assertEquals(leadTime(p, 30 * 60000), at(armed().get(0)));

		Map<String, String> moved = new LinkedHashMap<String, String>(first);
		// One hour after the stored start; moved keeps every other extra of first.
		long start = p.getStartDate().getTime() + 3600000;
		moved.putAll(extras("broadcast_id", first.get("broadcast_id") + "1", "hour_ini", iso(start), "hour_fin", iso(start + 1800000)));
		push(moved);
		assertEquals(1, stored().size());
		assertEquals(moved.get("broadcast_id"), stored().get(0).getBroadcastId());
		assertEquals(1, armed().size());
		assertEquals(start - 30 * 60000, at(armed().get(0)));

		moved.put("error", "true");
		push(moved);
		assertTrue(stored().isEmpty());
		assertTrue(armed().isEmpty());
	}

	/**
	 * 30-minute broadcast with programme id "p" + id and broadcast id id; the time range is built
	 * so notification text can be compared.
	 */
	static ProgramSchedule program(String id, long start) {
		ProgramSchedule p = new ProgramSchedule("p" + id, "Programa " + id, "", "La 1", new Date(start),
				new Date(start + 1800000), "", "", "", "1", id);
		p.buildTimeRange();
		return p;
	}

	/**
	 * The alarm id is "a" plus the broadcast id, so broadcast "a" stores alarm id "aa", the id
	 * newAlarmLeavesOtherAlarmsArmed removes.
	 */
	static ProgramSchedule store(AlarmScheduler scheduler, ProgramSchedule p) {
		scheduler.saveProgramAlarms(p, "a" + p.getBroadcastId(), "default", false, true);
		scheduler.scheduleAlarm(p);
		return p;
	}

	@Test
	public void alarmTimeIsStartMinusLeadTime() {
		AlarmScheduler scheduler = new AlarmScheduler(app());
		// Rounded down to the minute, then three days added: 10:07:31 becomes 10:07:00 three days
		// on, so at() compares exactly.
		long start = (System.currentTimeMillis() / 60000 + 3 * 24 * 60) * 60000;
		ProgramSchedule p = store(scheduler, program("b1", start));
		// The settings paired with their expected leads: 2 expects two hours, 0 expects none and
		// 45 expects 45 minutes. Rescheduling must leave exactly one armed alarm each time.
		int[] settings = { 2, 0, 45 };
		long[] before = { 2 * 3600000, 0, 45 * 60000 };
		for (int i = 0; i < settings.length; i++) {
			PreferencesAlarmActivity.setNotifyTime(app(), settings[i]);
			scheduler.scheduleAlarm(p);
			assertEquals(1, armed().size());
			assertEquals(start - before[i], at(armed().get(0)));
		}
	}

	@Test
	public void newAlarmLeavesOtherAlarmsArmed() {
		AlarmScheduler scheduler = new AlarmScheduler(app());
		long start = System.currentTimeMillis() + 24 * 3600000;
		ProgramSchedule a = store(scheduler, program("a", start));
		store(scheduler, program("b", start + 60000));
		store(scheduler, program("c", start + 120000));
		scheduler.cancelAlarm(scheduler.getAlarmId("a"));
		scheduler.removeAlarmByAlarmId("aa");
		store(scheduler, program("d", start + 180000));
		assertEquals(3, armed().size());
		assertEquals(3, new HashSet<Integer>(Arrays.asList(scheduler.getAlarmId("b"), scheduler.getAlarmId("c"),
				scheduler.getAlarmId("d"))).size());
	}

	@Test
	public void alarmListHasOneSectionPerDay() {
		AlarmScheduler scheduler = new AlarmScheduler(app());
		long now = System.currentTimeMillis();
		long day = 24 * 3600000L;
		for (ProgramSchedule p : Arrays.asList(program("b1", now + 60000), program("b2", now + 60000),
				program("b3", now + day), program("b4", now + 7 * day), program("b5", now - 600000))) {
			scheduler.saveProgramAlarms(p, "a" + p.getBroadcastId(), "default", false, true);
		}
		List<String> list = new ArrayList<String>();
		for (Object o : scheduler.buildAlarmList()) {
			AlarmListItem c = (AlarmListItem) o;
			// Each item is either a day header or a programme, and flattening them into labels and
			// broadcast ids gives the order checked below.
			list.add(c.hasDayLabel() ? c.getDayLabel() : c.getProgram().getBroadcastId());
		}
		assertEquals(Arrays.asList(dayLabel(now + 60000), "b1", "b2", dayLabel(now + day), "b3", dayLabel(now + 7 * day), "b4"),
				list);
		assertFalse(scheduler.hasVideoAlarm("b5"));
	}

	/**
	 * "HOY" when the day and year match today in the default zone; otherwise the weekday name at
	 * DAY_OF_WEEK - 1. A Tuesday has DAY_OF_WEEK 3, so it reads element 2.
	 */
	static String dayLabel(long time) {
		Calendar c = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) && c.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				? "HOY" : app().getResources().getStringArray(R.array.weekdays)[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	static List<String> toStrings(CharSequence[] items) {
		List<String> list = new ArrayList<String>();
		for (CharSequence c : items) list.add(c.toString());
		return list;
	}
}
