/*
 * Robolectric tests that drive the programme screen's play button and the full-screen player
 * against the stub AppServer, checking which stream plays, what is posted back and how errors,
 * tabs and rotation are handled. Helpers build the programme intent, set up a chosen provider with
 * synced links, fake taps and surface callbacks, and poll with waitFor until both the manager and
 * the view report playing. The tests read server state through AppServer.snapshot(), comparing its
 * "logs", "errors" and "checkins" entries, and switch streams off with setStreamOffline. Playback
 * starts only after a test fires surfaceCreated itself through the fake surface holder, once the
 * video view is visible.
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.obrolix.app.util.HttpGetClient;
import com.sun.net.httpserver.HttpServer;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.controller.LinksController;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.RankedItem;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.AppServer;

/** Video jobs from the programme screen's play button: IPTV provider, live channels, stream errors, players. */
public class VideoTest extends AppTestSupport {

	/** The programme screen for yesterday's broadcast of a programme on a channel (service). */
	static Intent program(String service, String programmeId, String start, String end) throws Exception {
		// The extra carries a schedule whose title is "Programa " plus the id, so programmeId
		// "1104" gives "Programa 1104"; the same "Program" extra is what LoginActivity and
		// VuqeaActivity are later checked to receive.
		return new Intent(RuntimeEnvironment.getApplication(), InformationActivity2.class).putExtra("Program",
				yesterday(service, programmeId, "Programa " + programmeId, start, end));
	}

	/** Signed in, with the server's IPTV provider chosen and its links stored, as the provider choice leaves it. */
	static void withProvider() {
		signInTwitter();
		AppConfig.setIptvSource(RuntimeEnvironment.getApplication(), AppServer.BASE + "iptv/links");
		// The sync runs after the source is set, so it reads the stub server's iptv/links list;
		// the order matters because the play button goes straight to the stored links only when
		// both a provider and links exist.
		new LinksController(RuntimeEnvironment.getApplication()).syncLinks();
	}

	/**
	 * A down at 0 ms and an up at 50 ms on the same point (5, 5), in the view's own coordinates,
	 * is short enough to count as a click rather than a long press.
	 */
	static void tap(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The surface of the video view comes (or goes), as the display does for a shown (hidden) view. */
	static void surface(SurfaceView view, boolean created) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The callbacks are copied first because a callback may add or remove holder callbacks
		// while it runs, which would otherwise break the iteration;
		// fullScreenBackFromHomeKeepsOnePlayer depends on that set changing.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			if (created) callback.surfaceCreated(holder);
			else callback.surfaceDestroyed(holder);
		}
	}

	/** Taps "Ver Programa" and lets the video come up on screen, until the player plays. */
	static SurfaceView play(InformationActivity2 info) throws Exception {
		tap(info.findViewById(R.id.buttonPlay));
		SurfaceView video = (SurfaceView) info.findViewById(R.id.videoViewContainer);
		// The surface is created only after the view is shown, as a display would do; the view
		// becomes visible asynchronously once the stream choice is made.
		waitFor(() -> video.getVisibility() == View.VISIBLE);
		surface(video, true);
		waitFor(() -> playing(info));
		return video;
	}

	/** The manager says it plays and the view's player does play. */
	static boolean playing(InformationActivity2 info) {
		// Both checks are needed: the manager can think it plays while the VideoView's own player
		// has not started, or the reverse.
		return info.videoPlayer.isPlaying() && ((VideoView) info.findViewById(R.id.videoViewContainer)).isPlaying();
	}

	static String stream(InformationActivity2 info) {
		// The tests treat the head of the channel list as the stream now in use: after a failed
		// option it holds the next option's URL, so for service 1 it goes from la1_hd to la1_sd.
		return ((RankedItem) info.videoPlayer.getChannelList().get(0)).getName();
	}

	static List<String> posted(String list, String field) {
		List<String> out = new ArrayList<String>();
		// Collects one field of every entry in the named array as a string, e.g. posted("errors",
		// "option") gives ["1", "2"] after two options of a channel fail.
		for (JsonElement e : AppServer.snapshot().getAsJsonArray(list)) out.add(e.getAsJsonObject().get(field).getAsString());
		return out;
	}

	static String fetch(String url) throws Exception {
		// try-with-resources closes the connection even when reading fails; the whole body is
		// decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A private field of the owner, for the full-screen player that shows nothing to look at. */
	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses, so the
		// name must be declared there; setAccessible lets the test read a private member.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Waits for an alert with the message of the string resource to show. */
	static AlertDialog alert(int message) throws Exception {
		// The text is resolved once up front, and the wait checks only the latest alert, so an
		// earlier alert with another message never satisfies it.
		String text = RuntimeEnvironment.getApplication().getString(message);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void choosingProviderStoresLinksAndPlays() throws Exception {
		signInTwitter();
		InformationActivity2 info = open(InformationActivity2.class, program("1", "1104", "12:00", "13:30"));
		Button play = (Button) info.findViewById(R.id.buttonPlay);
		tap(play);
		// Without a chosen provider, play starts the provider chooser for a result instead of
		// playing.
		ShadowActivity.IntentForResult choose = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), choose.intent.getComponent().getClassName());
		WebViewActivity web = open(WebViewActivity.class, choose.intent);
		// The chooser page is fetched from the intent's "url" extra, and the first href carrying
		// scheme=vuqio_tv is the provider link a user would tap.
		Matcher link = Pattern.compile("href=\"([^\"]*scheme=vuqio_tv[^\"]*)\"").matcher(fetch(choose.intent.getStringExtra("url")));
		assertTrue(link.find());
		// onPageFinished comes first, as in a real load; shouldOverrideUrlLoading with the scheme
		// link is what sets the chooser's result, which is then passed back to the programme
		// screen.
		shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, choose.intent.getStringExtra("url"));
		shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, link.group(1));
		shadowOf(info).receiveResult(choose.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals(AppServer.BASE + "iptv/links", AppConfig.getIptvSource(info));
		assertTrue(new ChatDatabase(info).hasLinks(1) && new ChatDatabase(info).hasLinks(3));
		// The label still reads "Ver Programa" while links load and changes to "Compartir" only
		// once the video shows.
		assertEquals("Ver Programa", play.getText().toString());
		SurfaceView video = (SurfaceView) info.findViewById(R.id.videoViewContainer);
		waitFor(() -> video.getVisibility() == View.VISIBLE);
		assertEquals("Compartir", play.getText().toString());
		// No dialog may stay open once the video is shown, including the progress shown while
		// links load.
		for (Dialog progress : ShadowDialog.getShownDialogs()) assertFalse(progress.isShowing());
		surface(video, true);
		waitFor(() -> playing(info));
		assertEquals(AppServer.BASE + "iptv/stream/la1_hd.m3u8", stream(info));
	}

	/** Links that fail to load close their progress; a provider link without a port is stored and returned without one. */
	@Test
	public void failedLinksLoadAndProviderLinkWithoutPort() throws Exception {
		signInTwitter();
		InformationActivity2 info = open(InformationActivity2.class, program("1", "1104", "12:00", "13:30"));
		tap(info.findViewById(R.id.buttonPlay));
		ShadowActivity.IntentForResult choose = shadowOf(info).getNextStartedActivityForResult();
		// A provider list that yields no links must end in the no_tv alert with every progress
		// dialog closed.
		shadowOf(info).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppConfig.EXTRA_IPTV_URL, AppServer.BASE + "iptv/none"));
		alert(R.string.no_tv);
		for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());

		WebViewActivity web = open(WebViewActivity.class, choose.intent);
		// A host without a port is stored and returned exactly as given, minus the scheme query,
		// with no port added.
		shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://backend.example/iptv/links?scheme=vuqio_tv");
		assertEquals("http://backend.example/iptv/links", AppConfig.getIptvUrl(web));
		assertEquals("http://backend.example/iptv/links", shadowOf(web).getResultIntent().getStringExtra(AppConfig.EXTRA_IPTV_URL));
	}

	@Test
	public void watchLiveRunsTheChannelScriptAndLogsViewing() throws Exception {
		withProvider();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(40.4);
		here.setLongitude(-3.7);
		// The last known location is set before the screen opens so the viewing log posted later
		// carries latitude 40.4.
		shadowOf(MainApplication.locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		InformationActivity2 info = open(InformationActivity2.class, program("3", "1304", "13:00", "14:30"));
		assertEquals("Ver Programa", ((Button) info.findViewById(R.id.buttonPlay)).getText().toString());
		play(info);
		assertEquals(AppServer.BASE + "iptv/stream/a3_hd.m3u8", stream(info));
		// Service 3 offers two options, the first being a3_hd.
		assertEquals(2, info.videoPlayer.getChannelList().size());
		assertEquals("Compartir", ((Button) info.findViewById(R.id.buttonPlay)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.progressSurface).getVisibility());
		waitFor(() -> posted("logs", "service_id").contains("3"));
		assertTrue(posted("logs", "latitude").contains("40.4"));
	}

	@Test
	public void streamErrorsReportTryTheNextChannelThenShowError() throws Exception {
		withProvider();
		InformationActivity2 info = open(InformationActivity2.class, program("1", "1104", "12:00", "13:30"));
		SurfaceView video = play(info);
		// the stream drops while it plays: the player opens it again and fails
		AppServer.setStreamOffline("la1_hd", true);
		surface(video, false);
		surface(video, true);
		waitFor(() -> stream(info).endsWith("la1_sd.m3u8") && playing(info));
		AppServer.setStreamOffline("la1_sd", true);
		surface(video, false);
		surface(video, true);
		// With both options offline the error alert shows, and one error is posted per failed
		// option in order, "1" then "2".
		AlertDialog error = alert(R.string.error_play_video);
		waitFor(() -> posted("errors", "option").size() == 2);
		assertEquals(Arrays.asList("1", "2"), posted("errors", "option"));
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posts to the main thread, after which the video
		// is hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, video.getVisibility());
		waitFor(() -> new ChatDatabase(info).hasLinks(1));
	}

	@Test
	public void playNeedsSignInAndNetwork() throws Exception {
		AppConfig.setIptvSource(RuntimeEnvironment.getApplication(), AppServer.BASE + "iptv/links");
		new LinksController(RuntimeEnvironment.getApplication()).syncLinks();
		Intent intent = program("1", "1104", "12:00", "13:30");
		InformationActivity2 info = open(InformationActivity2.class, intent);
		tap(info.findViewById(R.id.buttonPlay));
		// Not signed in, play starts LoginActivity with the programme instead of playing, even
		// though links are stored.
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1104", ((ProgramSchedule) login.getSerializableExtra("Program")).getProgramId());

		signInTwitter();
		// A null active network means no connection: the tap must show error_conexion and keep the
		// video hidden.
		shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(info.findViewById(R.id.buttonPlay));
		alert(R.string.error_conexion);
		assertEquals(View.GONE, info.findViewById(R.id.videoViewContainer).getVisibility());
	}

	@Test
	public void miniPlayerOnOtherTabsAndFullScreenOnDoubleTap() throws Exception {
		withProvider();
		ActivityController<InformationActivity2> screen = Robolectric.buildActivity(InformationActivity2.class,
				program("1", "1104", "12:00", "13:30")).setup();
		InformationActivity2 info = screen.get();
		SurfaceView video = play(info);
		int width = info.getResources().getDisplayMetrics().widthPixels;
		// On another tab the video shrinks to a mini player of half the screen width, e.g. 540 of
		// 1080 pixels.
		info.getSupportActionBar().setSelectedNavigationItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout.LayoutParams small = (RelativeLayout.LayoutParams) video.getLayoutParams();
		assertEquals(width / 2, small.width);
		int left = video.getLeft();
		// Dragging from left + 10 to left + 10 - width / 4 moves the mini player left by a quarter
		// width: with left 540 and width 1080 the margin becomes 270, and the ALIGN_PARENT_RIGHT
		// rule is cleared so the margin, not the parent edge, places it.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 10, 600, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, left + 10 - width / 4, 600, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 550, MotionEvent.ACTION_UP, left + 10 - width / 4, 600, 0));
		assertEquals(left - width / 4, small.leftMargin);
		assertEquals(0, small.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		info.getSupportActionBar().setSelectedNavigationItem(0);
		assertEquals(width, video.getLayoutParams().width);

		// Events at 1000, 1080 and 1160 ms are down, up, down: a second down 80 ms after the first
		// up, which the view takes as a double tap and answers by requesting landscape.
		for (int i = 0; i < 3; i++) {
			video.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + i * 80, i == 1 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_DOWN, 20, 20, 0));
		}
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.getRequestedOrientation());
		shadowOf(Looper.getMainLooper()).idle();
		// The qualifier change plus configurationChange recreates the activity in landscape, where
		// the action bar is hidden and the new surface must be created again before play resumes.
		RuntimeEnvironment.setQualifiers("+land");
		InformationActivity2 full = screen.configurationChange().get();
		assertFalse(full.getSupportActionBar().isShowing());
		surface((SurfaceView) full.findViewById(R.id.videoViewContainer), true);
		waitFor(() -> playing(full));
		// Back from full screen requests portrait, and the recreated screen must show the video
		// again and resume it.
		full.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, full.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		InformationActivity2 back = screen.configurationChange().get();
		assertTrue(back.getSupportActionBar().isShowing());
		SurfaceView again = (SurfaceView) back.findViewById(R.id.videoViewContainer);
		assertEquals(View.VISIBLE, again.getVisibility());
		surface(again, true);
		waitFor(() -> playing(back));
		// The activity is torn down so its player is released before the next test.
		screen.pause().stop().destroy();
	}

	@Test
	public void shareAfterPlaybackChecksInAndUnofferedChannelSaysNoTv() throws Exception {
		withProvider();
		String user = AppConfig.getUserId(RuntimeEnvironment.getApplication());
		InformationActivity2 info = open(InformationActivity2.class, program("4", "1403", "12:00", "13:30"));
		play(info);
		assertEquals(AppServer.BASE + "iptv/stream/cuatro.m3u8", stream(info));
		Button share = (Button) info.findViewById(R.id.buttonPlay);
		assertEquals("Compartir", share.getText().toString());
		tap(share);
		// Sharing after playback stops the player, opens VuqeaActivity with the programme and
		// posts a check-in naming the user.
		Intent vuqea = nextStarted();
		assertEquals(VuqeaActivity.class.getName(), vuqea.getComponent().getClassName());
		assertEquals("1403", ((ProgramSchedule) vuqea.getSerializableExtra("Program")).getProgramId());
		assertFalse(info.videoPlayer.isPlaying());
		waitFor(() -> AppServer.snapshot().getAsJsonObject("checkins").toString().contains(user));

		AppConfig.setIptvSource(info, "");
		InformationActivity2 neox = open(InformationActivity2.class, program("510", "1703", "12:00", "16:00"));
		tap(neox.findViewById(R.id.buttonPlay));
		// The chooser is answered with the same provider list, which the test expects to have no
		// option for service 510, so no_tv shows and the button keeps "Compartir".
		ShadowActivity.IntentForResult choose = shadowOf(neox).getNextStartedActivityForResult();
		shadowOf(neox).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppConfig.EXTRA_IPTV_URL, AppServer.BASE + "iptv/links"));
		alert(R.string.no_tv);
		assertEquals("Compartir", ((Button) neox.findViewById(R.id.buttonPlay)).getText().toString());
	}

	@Test
	public void fullScreenScreenPlaysItsStreamUntilBack() throws Exception {
		RankedItem sexta = new RankedItem(AppServer.BASE + "iptv/stream/sexta.m3u8", 1, new JSONObject(), 6);
		VideoFullScreen screen = open(VideoFullScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoFullScreen.class).putExtra("VideoProgram", sexta));
		surface((SurfaceView) screen.findViewById(R.id.videoFullScreen), true);
		// The screen's player and its media player are private, so the test reaches them by
		// reflection and waits until the media player exists and plays.
		Object player = field(screen, "videoPlayer");
		waitFor(() -> field(player, "mediaPlayer") != null && ((MediaPlayer) field(player, "mediaPlayer")).isPlaying());
		MediaPlayer playing = (MediaPlayer) field(player, "mediaPlayer");
		// Back must finish the screen, clear the player's media player and stop the one that was
		// playing.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertNull(field(player, "mediaPlayer"));
		assertFalse(playing.isPlaying());
	}

	/** Back from home, the full-screen screen plays on one player: the first start's player is destroyed. */
	@Test
	public void fullScreenBackFromHomeKeepsOnePlayer() throws Exception {
		RankedItem sexta = new RankedItem(AppServer.BASE + "iptv/stream/sexta.m3u8", 1, new JSONObject(), 6);
		ActivityController<VideoFullScreen> screen = Robolectric.buildActivity(VideoFullScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoFullScreen.class).putExtra("VideoProgram", sexta)).setup();
		SurfaceView view = (SurfaceView) screen.get().findViewById(R.id.videoFullScreen);
		surface(view, true);
		Object first = field(screen.get(), "videoPlayer");
		waitFor(() -> field(first, "mediaPlayer") != null && ((MediaPlayer) field(first, "mediaPlayer")).isPlaying());
		// Going home pauses and stops the screen and hides its surface; coming back restarts it
		// and brings the surface back.
		screen.pause().stop();
		surface(view, false);
		screen.restart().start().resume();
		surface(view, true);
		Object second = field(screen.get(), "videoPlayer");
		waitFor(() -> field(second, "mediaPlayer") != null && ((MediaPlayer) field(second, "mediaPlayer")).isPlaying());
		// Only the second player remains registered on the holder, so the first player's callback
		// was removed and no second player reacts to surface events.
		assertEquals(Arrays.asList(second), new ArrayList<Object>(shadowOf(view).getFakeSurfaceHolder().getCallbacks()));
	}

	/** A scripted next channel's page is fetched off the main thread, so a slow page doesn't freeze the screen. */
	@Test
	public void scriptedNextChannelIsFetchedOffTheMainThread() throws Exception {
		withProvider();
		InformationActivity2 info = open(InformationActivity2.class, program("1", "1104", "12:00", "13:30"));
		play(info);
		Thread main = Looper.getMainLooper().getThread();
		List<Boolean> fetchedOnMain = Collections.synchronizedList(new ArrayList<Boolean>());
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			// While the page is served, the main thread's stack is checked for HttpGetClient: true
			// would mean the fetch runs on the main thread and blocks it.
			fetchedOnMain.add(Arrays.toString(main.getStackTrace()).contains(HttpGetClient.class.getName()));
			byte[] body = ("<video data-stream=\"" + AppServer.BASE + "iptv/stream/la1_sd.m3u8\">").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		try {
			// The inserted option points at the local page and is labelled with the script URL,
			// making it a scripted option; error code 1 makes the player fall back to it.
			RankedItem next = new RankedItem("http://127.0.0.1:" + page.getAddress().getPort() + "/la1", 2, new JSONObject(), 1);
			next.setLabel(AppServer.BASE + "iptv/script.js");
			info.videoPlayer.getChannelList().add(1, next);
			info.videoPlayer.onError(null, 1, 0);
			waitFor(() -> stream(info).endsWith("la1_sd.m3u8"));
			// Exactly one fetch, made off the main thread, must have happened.
			assertEquals(Arrays.asList(false), fetchedOnMain);
		} finally {
			// The local server is stopped in finally so its port is freed even when an assertion
			// fails.
			page.stop(0);
		}
	}

	/** Rules: a failed channel gives way to the next option (a scripted one here); an error 400 gives up at once. */
	@Test
	public void fallbackFollowsOptionOrderAndError400StopsAtOnce() throws Exception {
		withProvider();
		// t5_hd is switched off before the screen opens, so the first option fails at start and
		// the second, t5_sd, plays.
		AppServer.setStreamOffline("t5_hd", true);
		InformationActivity2 info = open(InformationActivity2.class, program("5", "1503", "12:30", "14:00"));
		play(info);
		assertEquals(AppServer.BASE + "iptv/stream/t5_sd.m3u8", stream(info));
		waitFor(() -> posted("errors", "option").equals(Arrays.asList("1")) && posted("logs", "option").contains("2"));
		assertEquals(Arrays.asList("5"), posted("errors", "service_id"));

		// An error with code 400 gives up at once: the alert shows, the list keeps one option and
		// a second error is posted for option 2.
		info.videoPlayer.onError(null, 400, 0);
		alert(R.string.error_play_video);
		assertEquals(1, info.videoPlayer.getChannelList().size());
		waitFor(() -> posted("errors", "option").equals(Arrays.asList("1", "2")));
	}
}
