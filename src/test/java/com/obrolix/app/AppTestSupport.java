/*
 * Base for the Robolectric tests of the app. Before each test it clears the app's process-wide
 * static state and starts the local server and Twitter replacements. After each test it cancels
 * pending network requests, stops both servers and clears the state again. Subclasses drive the
 * main looper through waitFor, because network answers are posted to it from background threads.
 * The static helpers seed a signed-in Twitter user in the default shared preferences, build the
 * guide's programme extras, and open activities or read the next one started.
 */
package com.obrolix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.facebook.Session;
import com.zaldeto.vuqio.config.update.UpdateNotifier;
import com.zaldeto.vuqio.controller.ProgramGuideManager;
import com.zaldeto.vuqio.controller.TagsController;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.zaldeto.vuqio.network.cache.RequestQueueHolder;
import com.zaldeto.vuqio.rating.RatingPrompt;
import com.zaldeto.vuqio.vuqioMediaPlayer.VideoPlayerManager;

import stubs.server.AppServer;
import stubs.server.TwitterServer;

/** Base of the job tests: the server replacements run on this machine and the main looper is driven by hand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@Before
	public void startServers() throws Exception {
		// The reset runs before the servers start as well as after they stop, so each test begins
		// from the same static state whatever ran before it in this JVM.
		newProcess();
		AppServer.start();
		TwitterServer.start();
	}

	@After
	public void stopServers() throws Exception {
		// answers still on their way would reach the next test's screens
		for (RequestQueue queue : new RequestQueue[] { RequestQueueManager.getInstance().getRequestQueue(),
				RequestQueueHolder.getRequestQueue() }) {
			// The filter accepts every request, so both queues drop everything still pending,
			// whatever its tag.
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
		AppServer.stop();
		TwitterServer.stop();
		newProcess();
	}

	/**
	 * Each test runs as in a new process: the app's process-wide singletons, which Robolectric keeps between tests,
	 * forget the activities and state of the test before.
	 */
	public static void newProcess() throws Exception {
		// The tags thread is first taken out of its field, then interrupted and given up to 5 s to
		// end. Clearing the field again after the join leaves it null whether or not the thread
		// stopped in that time.
		Thread tagsLoop = (Thread) setStatic(TagsController.class, "realTimeThread", null);
		if (tagsLoop != null) {
			tagsLoop.interrupt();
			tagsLoop.join(5000);
			setStatic(TagsController.class, "realTimeThread", null);
		}
		// Nulling these static fields drops the objects the previous test built and the activities
		// they held.
		setStatic(ProgramGuideManager.class, "instance", null);
		setStatic(VideoPlayerManager.class, "instance", null);
		setStatic(RatingPrompt.class, "instance", null);
		setStatic(Session.class, "activeSession", null);
		setStatic(GCMIntentService.class, "pendingAction", 0);
		// UpdateNotifier keeps its instance; only its appUpdateFound flag is set back to false on
		// it.
		Field found = UpdateNotifier.class.getDeclaredField("appUpdateFound");
		found.setAccessible(true);
		found.set(UpdateNotifier.getInstance(), false);
	}

	/** Sets a static field, returning its former value. */
	private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField sees only fields declared by that class itself, and throws
		// NoSuchFieldException otherwise, which fails the setup. setAccessible lets private fields
		// be read and written.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, value);
		return old;
	}

	/** Runs the main looper until the condition holds (answers from the network arrive on it), or fails after 30 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round runs every task queued on the main looper, then tests the condition, then
			// checks the deadline, so a condition that holds in the last round still passes. The
			// 20 ms sleep gives background network threads time to post their answers.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}

	/** GCM registration id of the test device. */
	public static final String REG_ID = "APA91b0123456789abcdef0123456789abcdef";

	/**
	 * Leaves the state a finished Twitter login leaves: a server user on this device, linked to the Twitter
	 * account vuqio_demo of the Twitter replacement. Returns the server user id.
	 */
	public static String signInTwitter() {
		String id = AppServer.signUp("Ana Demo", REG_ID);
		// commit writes synchronously, so these keys are in place before the caller opens any
		// activity.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("regId", REG_ID).putString("identification", id).putString("name", "Ana Demo")
				.putBoolean("isTwitterLogedIn", true).putBoolean("isServerConnectT", true)
				.putString("oauthTokenTW", "5001-token").putString("oauthSecreTW", "secret")
				.putString("idTwitter", "5001").putString("usernameTW", "vuqio_demo").putString("nameTW", "Ana Demo")
				.commit();
		return id;
	}

	/**
	 * The "Program" extra the guide gives for yesterday's broadcast of a programme of stubs/data/guide.json on a
	 * channel (service id), times in UTC as the data holds them.
	 */
	public static ProgramSchedule yesterday(String service, String programmeId, String name, String start, String end)
			throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm"), id = new SimpleDateFormat("yyMMddHHmm");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		id.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 86400000 ms is 24 h back. substring(0, 11) keeps "yyyy-MM-dd " with its trailing space,
		// so appending a start such as "13:30" parses as that day at 13:30 UTC.
		String date = day.format(new Date(System.currentTimeMillis() - 86400000L)).substring(0, 11);
		Date from = day.parse(date + start), to = day.parse(date + end);
		// The last argument is the service id followed by the start as yyMMddHHmm. For example,
		// service "7" starting at 13:30 gives "7", the six-digit day, then "1330".
		ProgramSchedule p = new ProgramSchedule(programmeId, name, "Noticias", "Canal " + service, from, to,
				AppServer.BASE + "img/images/" + programmeId + "/0/" + programmeId + "_g_mdpi.jpg", null,
				AppServer.BASE + "img/channels/" + service + "/" + service + "%40mdpi.png", service, service + id.format(from));
		p.buildTimeRange();
		return p;
	}

	/** The next activity started from the application, or null. */
	public static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so successive calls walk the
		// started activities in order and return null once none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the activity comes back
		// resumed with its views laid out.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
