/*
 * Robolectric tests for the launch screen, StartVuqio. It picks the tutorial or the main screen,
 * shows retryable dialogs when the device is offline or the server fails, prompts for an app
 * update, and stores an IPTV URL when it is opened from a link. Each test drives it through the
 * network shadow and the stub AppServer, then waits for the next started intent. message() and
 * accept() read and confirm the latest alert dialog.
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.feed.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import stubs.server.AppServer;

public class StartVuqioTest extends AppTestSupport {

	@Test
	public void firstRunLoadsGuideThenOpensTutorial() throws Exception {
		// With the tutorial not yet done, the launch ends in TutorialVuqio with "ini" set, and the
		// launch screen finishes.
		ActivityController<StartVuqio> start = Robolectric.buildActivity(StartVuqio.class).setup();
		final Intent[] next = new Intent[1];
		// The assignment inside the lambda keeps the first started intent, so the wait ends as
		// soon as one exists.
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(TutorialVuqio.class.getName(), next[0].getComponent().getClassName());
		assertTrue(next[0].getBooleanExtra("ini", false));
		assertTrue(start.get().isFinishing());
	}

	@Test
	public void laterRunOpensMainScreen() throws Exception {
		AppConfig.setTutorialDone(RuntimeEnvironment.getApplication(), true);
		Robolectric.buildActivity(StartVuqio.class).setup();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(next[0].getBooleanExtra("ini", false));
	}

	@Test
	public void offlineThenGuideErrorShowDialogsAndAceptarRetries() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network reads as offline. The original NetworkInfo is kept so that it can
		// be restored.
		shadowOf(network).setActiveNetworkInfo(null);
		StartVuqio start = Robolectric.buildActivity(StartVuqio.class).setup().get();
		assertTrue(message().startsWith(start.getString(R.string.error_conexion)));

		shadowOf(network).setActiveNetworkInfo(online);
		// With the server stopped, the retry fails with the start error. After the server starts
		// again, the next retry loads and moves on.
		AppServer.stop();
		accept();
		waitFor(() -> message().startsWith(start.getString(R.string.error_start_vuqio)));

		AppServer.start();
		accept();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(TutorialVuqio.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void appUpdateIsPromptedAndGuideNotLoaded() throws Exception {
		AppServer.setAppUpdate(true);
		StartVuqio start = Robolectric.buildActivity(StartVuqio.class).setup().get();
		assertTrue(message().contains("nueva versión"));
		// The sleep and an always-true wait give any background load a chance to run, so a null
		// intent afterwards shows that the guide was not loaded.
		Thread.sleep(1000);
		waitFor(() -> true);
		assertNull(nextStarted());
		accept();
		final Intent[] market = new Intent[1];
		waitFor(() -> (market[0] = nextStarted()) != null);
		assertEquals("market://details?id=com.obrolix.app", market[0].getDataString());
		assertTrue(start.isFinishing());
	}

	@Test
	public void openedFromLinkStoresIptvUrlAndFetchesLinks() throws Exception {
		// The link's vuqio_tv scheme is stored as http with the same host, port and path.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vuqio_tv://backend.example:6200/iptv/links"));
		StartVuqio start = Robolectric.buildActivity(StartVuqio.class, link).setup().get();
		assertEquals("http://backend.example:6200/iptv/links", AppConfig.getIptvUrl(start));
		ChatDatabase links = new ChatDatabase(start);
		// Links are fetched into the local database in the background, so the test polls for them.
		waitFor(() -> links.hasLinksForService(5));
		assertEquals(2, links.getLinkPrograms(3).size());
		assertTrue(!links.hasLinksForService(510));
	}

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Before any dialog appears, callers polling with waitFor get a false check instead of a
		// NullPointerException.
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	static void accept() {
		// Presses the positive button, which retries or accepts. It throws when no alert dialog
		// has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
