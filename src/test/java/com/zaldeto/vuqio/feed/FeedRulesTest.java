/*
 * Tests run against Robolectric's application context. The first writes default preferences under
 * another code path's keys and reads them through AppConfig's differently named getters, then
 * saves a server response and clears the credentials. The second puts broadcasts into a TreeSet,
 * which relies on ProgramSchedule's ordering, and then checks the elapsed percent.
 */
package com.zaldeto.vuqio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void valuesWrittenByTheLoginCodeAreReadUnderEveryName() {
		assertEquals("", AppConfig.getTwitterToken(context));
		assertFalse(AppConfig.isSignedIn(context));
		// Written straight to the default preferences; each value is then expected back from two
		// different getters.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("regId", "APA91b-device")
				.putBoolean("isTwitterLogedIn", true).putString("oauthSecreTW", "s").putString("usernameTW", "ana").commit();
		assertEquals("APA91b-device", AppConfig.getDeviceId(context));
		assertEquals("APA91b-device", AppConfig.getPushId(context));
		assertTrue(AppConfig.isLoggedIn(context));
		assertEquals("s", AppConfig.getAccessTokenSecret(context));
		assertEquals("ana", AppConfig.getScreenName(context));

		// The identification field becomes the logged user, and the session field makes
		// hasServerSession true.
		AppConfig.saveServerResponse(context, "{\"identification\":\"1001\",\"session\":\"abc\"}");
		assertEquals("1001", AppConfig.getLoggedUser(context));
		assertTrue(AppConfig.hasServerSession(context));

		// Clearing drops the Twitter login and the user id but keeps the device registration id.
		AppConfig.clearCredentials(context);
		assertFalse(AppConfig.isTwitterLoggedIn(context));
		assertEquals("", AppConfig.getUserId(context));
		assertEquals("APA91b-device", AppConfig.getRegId(context));
	}

	@Test
	public void broadcastsOrderByStartAndEqualStartsStayApart() {
		long now = System.currentTimeMillis();
		ProgramSchedule late = broadcast("3", now + 60000, now + 120000);
		ProgramSchedule early = broadcast("2", now - 60000, now + 60000);
		ProgramSchedule sameStart = broadcast("1", now - 60000, now + 30000);
		// A TreeSet keeps only elements that compareTo calls different, so both broadcasts that
		// start together must survive. The one ending sooner with the smaller id is expected
		// first.
		TreeSet<ProgramSchedule> sorted = new TreeSet<ProgramSchedule>(Arrays.asList(late, early, sameStart));
		assertEquals(Arrays.asList(sameStart, early, late), new ArrayList<ProgramSchedule>(sorted));

		late.calculateElapsedPercent();
		early.calculateElapsedPercent();
		// A broadcast that has not started gives -1. One a minute into its two minutes gives about
		// 50, with a tolerance of 1.
		assertEquals(-1, late.getElapsedPercent());
		assertEquals(50, early.getElapsedPercent(), 1);
	}

	private static ProgramSchedule broadcast(String id, long start, long end) {
		return new ProgramSchedule("p" + id, "Programa " + id, "Cine", "La 1", new Date(start), new Date(end), "", "", "",
				"1", id);
	}
}
