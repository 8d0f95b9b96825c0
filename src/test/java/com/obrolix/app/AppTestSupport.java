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

import java.util.concurrent.Callable;

import stubs.server.AppServer;
import stubs.server.TwitterServer;

/** Base of the job tests: the server replacements run on this machine and the main looper is driven by hand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@Before
	public void startServers() throws Exception {
		AppServer.start();
		TwitterServer.start();
	}

	@After
	public void stopServers() {
		AppServer.stop();
		TwitterServer.stop();
	}

	/** Runs the main looper until the condition holds (answers from the network arrive on it), or fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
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
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("regId", REG_ID).putString("identification", id).putString("name", "Ana Demo")
				.putBoolean("isTwitterLogedIn", true).putBoolean("isServerConnectT", true)
				.putString("oauthTokenTW", "5001-token").putString("oauthSecreTW", "secret")
				.putString("idTwitter", "5001").putString("usernameTW", "vuqio_demo").putString("nameTW", "Ana Demo")
				.commit();
		return id;
	}

	/** The next activity started from the application, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
