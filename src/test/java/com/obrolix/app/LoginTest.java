/*
 * Tests the Twitter and Facebook logins, the profile screen and logout by driving the real
 * activities and services under Robolectric against the AppServer and TwitterServer test servers.
 * Static helpers play the user and the platform: they tick the terms box and tap buttons, run the
 * Twitter web page by hand, run the GCM service the app queued, and read and dismiss alerts. Tests
 * check the outcome in three places: the drawer's rows, the values AppConfig reads from the
 * default shared preferences, and AppServer's snapshot of known devices. Order matters in most
 * tests. An alert must be accepted before the next screen is started, and runGcm must run before
 * any assertion that waits on the registration.
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.facebook.Session;
import com.obrolix.app.util.ChatHttpClient;
import com.obrolix.app.util.DesEncryptor;
import com.obrolix.app.util.ServerJsonTask;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.login.FacebookLogin;
import com.zaldeto.vuqio.login.TwitterLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.AppServer;
import stubs.server.TwitterServer;

/** Logging in and out with Twitter and Facebook, the profile screen and the remote logout push. */
public class LoginTest extends AppTestSupport {

	/**
	 * The Facebook login tests expect the app to end up with this name. The id is sent to the
	 * server to log the same account in from a second phone.
	 */
	static final String FB_NAME = "Usuario Facebook", FB_ID = "100000000000001";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** A device that registered for pushes before (its id is stored), nobody logged in. */
	static void registeredDevice() {
		// Written straight into the preferences with commit, so the activity opened next reads
		// them. With a stored id, a Facebook login needs no GCM run, as facebookLoginFromDrawer
		// shows.
		prefs().edit().putString("regId", REG_ID).putString("systemPhone", "android").commit();
	}

	static ProgramSchedule program() {
		// The programme starts now and ends 3600000 ms (one hour) later, so it is on air when a
		// screen receives it.
		ProgramSchedule p = new ProgramSchedule("p1", "Noticias", "Informativos", "La 1", new Date(),
				new Date(System.currentTimeMillis() + 3600000), AppServer.BASE + "img/p1.png", AppServer.BASE + "img/p1s.png",
				AppServer.BASE + "icons/1.png", "1", "b1");
		p.prepareDates();
		return p;
	}

	static ProgramInfoActivity programScreen() {
		return open(ProgramInfoActivity.class, new Intent(app(), ProgramInfoActivity.class).putExtra("Program", program()));
	}

	/**
	 * Same depth-first search as EditProfileTest.button, but it matches any TextView, buttons
	 * included, and returns the first hit.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Opens the drawer and returns its first row, as a user sees it. */
	static View drawerRow(MainActivity main) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ListView list = (ListView) main.findViewById(R.id.left_drawer);
		// openDrawer only starts the slide. Forty 16 ms frames (640 ms) of looper time, each
		// followed by computeScroll, let it finish and lay out the list. Without them
		// getChildAt(0) can be null.
		drawer.openDrawer(list);
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		return list.getChildAt(0);
	}

	static int drawerRows(MainActivity main) {
		// Counts through the adapter rather than the laid-out children, so rows off screen count
		// as well.
		return ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount();
	}

	/** Ticks the terms box of the login screen and taps one of its buttons. */
	static LoginActivity tapLogin(Intent intent, int button) {
		// An unticked terms box makes a login button show R.string.error_login instead of logging
		// in, as twitterLoginFromWriteTweetGoesOnToTheTweet checks.
		LoginActivity login = open(LoginActivity.class, intent);
		((CheckBox) login.findViewById(R.id.checkBoxLogin)).setChecked(true);
		login.findViewById(button).performClick();
		return login;
	}

	/**
	 * Plays the WebView of WebViewTwitter: fetches the authorize page it was asked to load, hands the first
	 * account's callback link to its TwitterOAuthWebViewClient and returns the screen's result to the caller.
	 */
	static void twitterWebLogin(Activity caller) throws Exception {
		// The intent the caller started for WebViewTwitter. It is reused at the end to deliver the
		// result as that request's answer.
		Intent web = nextStarted();
		WebViewTwitter screen = Robolectric.buildActivity(WebViewTwitter.class, web).setup().get();
		WebView view = (WebView) screen.findViewById(R.id.webView);
		String page;
		// The page is fetched over a plain URL connection from the last URL the WebView was asked
		// to load, so the server behind it must be running.
		try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"(oauth://tvuqio\\?oauth_verifier=[^\"]+)\"").matcher(page);
		assertTrue(link.find());
		// True means the client took the callback itself. The screen must then be finishing with
		// its result set.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&")));
		assertTrue(screen.isFinishing());
		// Hands the screen's result code and data to the caller's onActivityResult, as the
		// platform would once the screen closes.
		shadowOf(caller).receiveResult(web, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Runs the GCM request the app started (register or unregister); onHandleIntent runs on the service's worker. */
	static void runGcm() throws Exception {
		// The service may be started from another thread, so this waits until one is queued. peek
		// leaves it in the queue, and getNextStartedService then takes it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent gcm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Start flags 0, start id 1.
		Robolectric.buildService(GCMIntentService.class, gcm).create().startCommand(0, 1);
	}

	/** Waits for an alert to show and returns its message. */
	static String alertMessage() throws Exception {
		// Alerts can appear after background work, so this waits until the latest one is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps the alert's "Aceptar". */
	static void accept() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(int id) {
		return app().getString(id);
	}

	static boolean serverKnowsDevice(String set, String regId) {
		// A substring match on the text form of the named set, so any entry containing the id
		// counts.
		return AppServer.snapshot().get(set).toString().contains(regId);
	}

	// Jobs

	@Test
	public void twitterLoginFromDrawer() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		View row = drawerRow(main);
		((CheckBox) row.findViewById(R.id.checkBox1)).setChecked(true);
		withText(row, "Entrar con Twitter").performClick();
		twitterWebLogin(main);
		runGcm();
		assertEquals(text(R.string.login_twitter), alertMessage());
		accept();
		// Three drawer rows means logged in. The logged-out drawer has one row, with the terms
		// checkbox.
		assertEquals(3, drawerRows(main));
		assertEquals("vuqio_demo", AppConfig.getScreenName(main));
		assertTrue(serverKnowsDevice("devices", AppConfig.getRegId(main)));
	}

	@Test
	public void twitterLoginFromWriteTweetGoesOnToTheTweet() throws Exception {
		ProgramInfoActivity info = programScreen();
		// A hand-built menu item with the writeTweet id stands in for tapping it in the action
		// bar. The login screen it starts is opened without ticking the terms box.
		info.onOptionsItemSelected(new ActionMenuItem(info, 0, R.id.writeTweet, 0, 0, ""));
		Intent intent = nextStarted();
		LoginActivity login = open(LoginActivity.class, intent);
		login.findViewById(R.id.buttonLoginTwitter).performClick();
		assertEquals(text(R.string.error_login), alertMessage());
		accept();
		((CheckBox) login.findViewById(R.id.checkBoxLogin)).setChecked(true);
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// The current network is saved and removed so the tap fails with the connection error,
		// then restored for the real login.
		shadowOf(net).setActiveNetworkInfo(null);
		login.findViewById(R.id.buttonLoginTwitter).performClick();
		assertTrue(alertMessage().contains(text(R.string.error_conexion)));
		accept();
		shadowOf(net).setActiveNetworkInfo(online);

		login.findViewById(R.id.buttonLoginTwitter).performClick();
		twitterWebLogin(login);
		runGcm();
		assertEquals(text(R.string.login_twitter), alertMessage());
		accept();
		Intent next = nextStarted();
		// After login, the screen goes on to write the tweet for the programme it was given, and
		// the login screen closes.
		assertEquals(TwitterAnswerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Noticias", ((ProgramSchedule) next.getSerializableExtra("Program")).getName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void facebookLoginFromDrawer() throws Exception {
		// A device with a stored push id: the login completes without a GCM run, and that id is
		// what the server keeps.
		registeredDevice();
		MainActivity main = open(MainActivity.class, new Intent());
		View row = drawerRow(main);
		((CheckBox) row.findViewById(R.id.checkBox1)).setChecked(true);
		withText(row, "Entrar con Facebook").performClick();
		assertEquals(text(R.string.login_facebook), alertMessage());
		assertEquals(3, drawerRows(main));
		assertEquals(FB_NAME, AppConfig.getFacebookName(main));
		assertTrue(serverKnowsDevice("devices", REG_ID));
	}

	@Test
	public void facebookLoginFromShareGoesOnToTheShareScreen() throws Exception {
		ProgramInfoActivity info = programScreen();
		withText(info.getWindow().getDecorView(), text(R.string.compartir)).performClick();
		LoginActivity login = tapLogin(nextStarted(), R.id.buttonLoginFacebook);
		runGcm();
		assertEquals(text(R.string.login_facebook), alertMessage());
		accept();
		Intent next = nextStarted();
		assertEquals(VuqeaActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getSerializableExtra("Program"));
		assertTrue(login.isFinishing());
		assertTrue(serverKnowsDevice("devices", AppConfig.getRegId(login)));
	}

	@Test
	public void profileLinksUnlinksAndLogsOut() throws Exception {
		// Logs in from a bare login screen first, so the profile opened from the drawer belongs to
		// a Facebook user.
		tapLogin(new Intent(), R.id.buttonLoginFacebook);
		runGcm();
		assertEquals(text(R.string.login_facebook), alertMessage());
		accept();
		String regId = AppConfig.getRegId(app()), userId = AppConfig.getUserId(app());

		MainActivity main = open(MainActivity.class, new Intent());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The first drawer row opens the profile.
		drawer.performItemClick(drawerRow(main), 0, 0);
		ProfileActivity profile = open(ProfileActivity.class, nextStarted());
		assertEquals(FB_NAME, ((TextView) profile.findViewById(R.id.nameUserProfile)).getText().toString());
		assertTrue(((TextView) profile.findViewById(R.id.infoProgram)).getText().toString().startsWith(text(R.string.visto)));
		ListView social = (ListView) profile.findViewById(R.id.listSocial);
		// Row 0 is Twitter and row 1 Facebook, as the linking below shows: a Twitter login turns
		// on row 0.
		assertFalse(linked(social, 0));
		assertTrue(linked(social, 1));

		profile.findViewById(R.id.connectSocial).performClick();
		twitterWebLogin(profile);
		social = (ListView) profile.findViewById(R.id.listSocial);
		assertTrue(linked(social, 0));
		assertTrue(linked(social, 1));

		// Tapping the Facebook row unlinks it. The user id stays and the screen stays open because
		// Twitter is still linked.
		social.performItemClick(null, 1, 0);
		social = (ListView) profile.findViewById(R.id.listSocial);
		assertTrue(linked(social, 0));
		assertFalse(linked(social, 1));
		assertEquals(userId, AppConfig.getUserId(profile));
		assertFalse(profile.isFinishing());

		// Logout clears the user and drops the device from "devices" at once. The push
		// unregistration runs only when the queued GCM request runs, so the check on "pushDevices"
		// waits for it.
		profile.findViewById(R.id.logoutVuqio).performClick();
		assertTrue(profile.isFinishing());
		assertEquals("", AppConfig.getUserId(profile));
		assertFalse(AppConfig.isTwitterLoggedIn(profile));
		assertFalse(serverKnowsDevice("devices", regId));
		runGcm();
		waitFor(() -> !serverKnowsDevice("pushDevices", regId));
	}

	static boolean linked(ListView social, int row) {
		// Builds a fresh row view from the adapter. The list is looked up again after each change
		// in the test.
		return social.getAdapter().getView(row, null, social).findViewById(R.id.conected).getVisibility() == View.VISIBLE;
	}

	@Test
	public void logoutPushFromTheServerSignsThisDeviceOut() throws Exception {
		registeredDevice();
		tapLogin(new Intent(), R.id.buttonLoginFacebook);
		assertEquals(text(R.string.login_facebook), alertMessage());
		accept();
		// the same Facebook account signs in on another phone
		assertEquals(200, post("api/loginFacebook", "{\"idFacebook\":\"" + FB_ID + "\",\"regId\":\"APA91bOTHERPHONE\"}"));

		// Built as a GCM receive intent aimed at the app's service, with the server's key/value
		// pairs as string extras.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app(), GCMIntentService.class);
		for (Map.Entry<String, String> extra : AppServer.takePushes(REG_ID).get(0).entrySet()) {
			push.putExtra(extra.getKey(), extra.getValue());
		}
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The push is handled on the service's worker, so this waits for its single notification.
		waitFor(() -> shadowOf(notifications).size() == 1);
		assertEquals(text(R.string.info_cuenta_exportada),
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
		assertEquals("", AppConfig.getUserId(app()));
		assertFalse(AppConfig.isFacebookLoggedIn(app()));
		assertTrue(Session.getActiveSession().isClosed());
	}

	static int post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppServer.BASE + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		// getResponseCode sends the request and returns the HTTP status. The body is not read.
		return c.getResponseCode();
	}

	// Rules

	@Test
	public void loggedInStateComesFromStoredPrefs() throws Exception {
		// A real server user, then the preferences a Facebook login would leave, so the drawer
		// must show the logged-in state on opening.
		String id = AppServer.signUp(FB_NAME, REG_ID);
		registeredDevice();
		prefs().edit().putString("identification", id).putBoolean("isFaceBookLogedIn", true).putString("idFacebook", FB_ID)
				.putString("nameFB", FB_NAME).commit();
		MainActivity main = open(MainActivity.class, new Intent());
		assertEquals(FB_NAME, ((TextView) drawerRow(main).findViewById(R.id.nameFB)).getText().toString());
		assertEquals(3, drawerRows(main));

		// a network flag without a server user is not a login
		prefs().edit().remove("identification").putBoolean("isTwitterLogedIn", true).commit();
		// Called directly so the drawer re-reads the edited preferences.
		main.onResume();
		assertEquals(1, drawerRows(main));
		assertNotNull(drawerRow(main).findViewById(R.id.checkBox1));
	}

	@Test
	public void cancelledTwitterLoginLeavesTheResultToFacebook() throws Exception {
		LoginActivity login = tapLogin(new Intent(), R.id.buttonLoginTwitter);
		Intent web = nextStarted();
		WebViewTwitter screen = Robolectric.buildActivity(WebViewTwitter.class, web).setup().get();
		// Back on the web screen gives RESULT_CANCELED. After that is delivered, the next result
		// the login screen sees must be treated as Facebook's, not Twitter's.
		screen.onBackPressed();
		shadowOf(login).receiveResult(web, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

		login.findViewById(R.id.buttonLoginFacebook).performClick();
		runGcm();
		assertEquals(text(R.string.login_facebook), alertMessage());
		assertFalse(AppConfig.isTwitterLoggedIn(login));
		assertTrue(serverKnowsDevice("devices", AppConfig.getRegId(login)));
	}

	/** Ticks the drawer's terms box and taps one of its login buttons. */
	static void drawerLogin(MainActivity main, String button) {
		View row = drawerRow(main);
		((CheckBox) row.findViewById(R.id.checkBox1)).setChecked(true);
		withText(row, button).performClick();
	}

	@Test
	public void facebookLoginAfterATwitterLoginInTheSameDrawerIsReportedAsFacebook() throws Exception {
		registeredDevice();
		MainActivity main = open(MainActivity.class, new Intent());
		drawerLogin(main, "Entrar con Twitter");
		twitterWebLogin(main);
		assertEquals(text(R.string.login_twitter), alertMessage());
		accept();
		// later logged out, on a device without a push registration
		prefs().edit().clear().commit();
		main.onResume();
		drawerLogin(main, "Entrar con Facebook");
		runGcm();
		assertEquals(text(R.string.login_facebook), alertMessage());
	}

	@Test
	public void twitterLoginThatCannotReachTwitterLeavesTheNextResultToFacebook() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		// With Twitter unreachable, the tap starts no web screen. The server is started again
		// before the check so the Facebook login that follows is unaffected.
		TwitterServer.stop();
		drawerLogin(main, "Entrar con Twitter");
		TwitterServer.start();
		assertNull(nextStarted());
		drawerLogin(main, "Entrar con Facebook");
		runGcm();
		assertEquals(text(R.string.login_facebook), alertMessage());
	}

	@Test
	public void refusedTwitterVerifierIsReportedWithoutRegisteringOrLoggingIn() throws Exception {
		// A result carrying a verifier the test expects to be refused. It is replayed both in the
		// drawer and on the login screen.
		Intent refused = new Intent().putExtra("oauth_verifier", "expired");
		MainActivity main = open(MainActivity.class, new Intent());
		drawerLogin(main, "Entrar con Twitter");
		shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK, refused);
		// No service was queued, so no push registration was attempted for the failed login.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		assertEquals(text(R.string.error_login_twitter) + "\n" + text(R.string.intentelo), alertMessage());
		accept();

		LoginActivity login = tapLogin(new Intent(), R.id.buttonLoginTwitter);
		shadowOf(login).receiveResult(nextStarted(), Activity.RESULT_OK, refused);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		assertEquals(text(R.string.error_login_twitter) + "\n" + text(R.string.intentelo), alertMessage());
		assertFalse(AppConfig.isTwitterLoggedIn(login));
	}

	@Test
	public void refusedFacebookLoginLogsOutAndClosesTheSession() throws Exception {
		registeredDevice();
		// A stored user id and a "previous" extra. The refused login must still leave the screen
		// open and start nothing after the alert.
		prefs().edit().putString("identification", "999").commit();
		LoginActivity login = tapLogin(new Intent().putExtra("previous", 2), R.id.buttonLoginFacebook);
		assertEquals(text(R.string.error_login_facebook) + "\n" + text(R.string.intentelo), alertMessage());
		assertFalse(AppConfig.isFacebookLoggedIn(login));
		assertTrue(Session.getActiveSession().isClosed());
		accept();
		assertFalse(login.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void disconnectKeepsTheServerSessionWhileTheOtherNetworkIsLinked() throws Exception {
		String id = signInTwitter();
		prefs().edit().putBoolean("isFaceBookLogedIn", true).putString("idFacebook", FB_ID).putString("nameFB", FB_NAME).commit();
		// Twitter goes while Facebook stays linked: the server user, the device entry and the push
		// registration are all kept, so no service starts.
		assertTrue(TwitterLogin.getInstance().disconnect(app()));
		assertFalse(AppConfig.isTwitterLoggedIn(app()));
		assertEquals(id, AppConfig.getUserId(app()));
		assertTrue(serverKnowsDevice("devices", REG_ID));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// the last network: the server must end the session first; a refusal keeps everything
		prefs().edit().putString("regId", "APA91bSOMEOTHERID").commit();
		assertFalse(FacebookLogin.getInstance().disconnect(app()));
		assertTrue(AppConfig.isFacebookLoggedIn(app()));
		assertEquals(id, AppConfig.getUserId(app()));

		prefs().edit().putString("regId", REG_ID).commit();
		assertTrue(FacebookLogin.getInstance().disconnect(app()));
		assertEquals("", AppConfig.getUserId(app()));
		assertFalse(serverKnowsDevice("devices", REG_ID));
		// With the matching id, the last network's disconnect ends the server session and queues a
		// service intent with an "unregistered" extra.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("unregistered"));
	}

	@Test
	public void logoutAnswersFromItsOwnCallOnly() throws Exception {
		String id = signInTwitter();
		HashMap<String, String> params = new HashMap<String, String>();
		// The logout call needs the user id and the push id encrypted by DesEncryptor. It returns
		// true while the server answers and false once AppServer is stopped.
		params.put(AppConfig.KEY_IDENTIFICATION, id);
		params.put(AppConfig.KEY_ENCRYPTED_REG_ID, DesEncryptor.encrypt(REG_ID));
		assertTrue(new ChatHttpClient(app()).logout(params));
		AppServer.stop();
		assertFalse(new ChatHttpClient(app()).logout(params));
	}

	/** The login answer is kept as the server sent it, accents included. */
	@Test
	public void loginAnswerIsKeptWithItsAccents() throws Exception {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("idFacebook", FB_ID);
		values.put("regId", REG_ID);
		values.put(AppConfig.KEY_NAME, "Íñigo Peña");
		assertEquals(200, new ServerJsonTask(app(), "api/loginFacebook", 1).postJson(values));
		// postJson returns the HTTP status. The stored answer must contain the name with its
		// literal accented characters, quoted as in JSON.
		assertTrue(prefs().getString(AppConfig.KEY_USER_DATA, "").contains("\"Íñigo Peña\""));
	}
}
