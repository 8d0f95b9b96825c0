package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.controller.LinksController;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.RankedItem;
import com.zaldeto.vuqio.vuqioMediaPlayer.VideoPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.AppServer;

/** Video jobs from the programme screen's play button: IPTV provider, live channels, stream errors, players. */
public class VideoTest extends AppTestSupport {

	@Before
	public void freshPlayer() throws Exception {
		Field instance = VideoPlayerManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Yesterday's broadcast of a programme of stubs/data/guide.json on a channel (service), times in UTC. */
	static Intent program(String service, String programmeId, String start, String end) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm"), id = new SimpleDateFormat("yyMMddHHmm");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		id.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = day.format(new Date(System.currentTimeMillis() - 86400000L)).substring(0, 11);
		Date from = day.parse(date + start), to = day.parse(date + end);
		ProgramSchedule p = new ProgramSchedule(programmeId, "Programa " + programmeId, "Noticias", "Canal " + service, from,
				to, AppServer.BASE + "img/images/" + programmeId + ".jpg", null, AppServer.BASE + "img/channels/" + service
						+ ".png", service, service + id.format(from));
		p.buildTimeRange();
		return new Intent(RuntimeEnvironment.getApplication(), InformationActivity2.class).putExtra("Program", p);
	}

	/** Signed in, with the server's IPTV provider chosen and its links stored, as the provider choice leaves it. */
	static void withProvider() {
		signInTwitter();
		AppConfig.setIptvSource(RuntimeEnvironment.getApplication(), AppServer.BASE + "iptv/links");
		new LinksController(RuntimeEnvironment.getApplication()).syncLinks();
	}

	static void tap(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The surface of the video view comes (or goes), as the display does for a shown (hidden) view. */
	static void surface(SurfaceView view, boolean created) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			if (created) callback.surfaceCreated(holder);
			else callback.surfaceDestroyed(holder);
		}
	}

	/** Taps "Ver Programa" and lets the video come up on screen, until the player plays. */
	static SurfaceView play(InformationActivity2 info) throws Exception {
		tap(info.findViewById(R.id.buttonPlay));
		SurfaceView video = (SurfaceView) info.findViewById(R.id.videoViewContainer);
		waitFor(() -> video.getVisibility() == View.VISIBLE);
		surface(video, true);
		waitFor(() -> info.videoPlayer.isPlaying());
		return video;
	}

	static String stream(InformationActivity2 info) {
		return ((RankedItem) info.videoPlayer.getChannelList().get(0)).getName();
	}

	static List<String> posted(String list, String field) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : AppServer.snapshot().getAsJsonArray(list)) out.add(e.getAsJsonObject().get(field).getAsString());
		return out;
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void choosingProviderStoresLinksAndPlays() throws Exception {
		signInTwitter();
		InformationActivity2 info = open(InformationActivity2.class, program("1", "1104", "12:00", "13:30"));
		Button play = (Button) info.findViewById(R.id.buttonPlay);
		tap(play);
		ShadowActivity.IntentForResult choose = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), choose.intent.getComponent().getClassName());
		WebViewActivity web = open(WebViewActivity.class, choose.intent);
		Matcher link = Pattern.compile("href=\"([^\"]*scheme=vuqio_tv[^\"]*)\"").matcher(fetch(choose.intent.getStringExtra("url")));
		assertTrue(link.find());
		shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, link.group(1));
		shadowOf(info).receiveResult(choose.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals(AppServer.BASE + "iptv/links", AppConfig.getIptvSource(info));
		assertTrue(new ChatDatabase(info).hasLinks(1) && new ChatDatabase(info).hasLinks(3));
		assertEquals("Ver Programa", play.getText().toString());
		SurfaceView video = (SurfaceView) info.findViewById(R.id.videoViewContainer);
		waitFor(() -> video.getVisibility() == View.VISIBLE);
		assertEquals("Compartir", play.getText().toString());
		surface(video, true);
		waitFor(() -> info.videoPlayer.isPlaying());
		assertEquals(AppServer.BASE + "iptv/stream/la1_hd.m3u8", stream(info));
	}

	@Test
	public void watchLiveRunsTheChannelScriptAndLogsViewing() throws Exception {
		withProvider();
		InformationActivity2 info = open(InformationActivity2.class, program("3", "1304", "13:00", "14:30"));
		assertEquals("Ver Programa", ((Button) info.findViewById(R.id.buttonPlay)).getText().toString());
		play(info);
		assertEquals(AppServer.BASE + "iptv/stream/a3_hd.m3u8", stream(info));
		assertEquals(2, info.videoPlayer.getChannelList().size());
		assertEquals("Compartir", ((Button) info.findViewById(R.id.buttonPlay)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.progressSurface).getVisibility());
		waitFor(() -> posted("logs", "service_id").contains("3"));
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
		waitFor(() -> stream(info).endsWith("la1_sd.m3u8") && info.videoPlayer.isPlaying());
		AppServer.setStreamOffline("la1_sd", true);
		surface(video, false);
		surface(video, true);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(info.getString(R.string.error_play_video), message(error));
		waitFor(() -> posted("errors", "option").size() == 2);
		assertEquals(java.util.Arrays.asList("1", "2"), posted("errors", "option"));
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(View.GONE, video.getVisibility());
	}

	@Test
	public void playNeedsSignInAndNetwork() throws Exception {
		AppConfig.setIptvSource(RuntimeEnvironment.getApplication(), AppServer.BASE + "iptv/links");
		new LinksController(RuntimeEnvironment.getApplication()).syncLinks();
		Intent intent = program("1", "1104", "12:00", "13:30");
		InformationActivity2 info = open(InformationActivity2.class, intent);
		tap(info.findViewById(R.id.buttonPlay));
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1104", ((ProgramSchedule) login.getSerializableExtra("Program")).getTitle());

		signInTwitter();
		shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(info.findViewById(R.id.buttonPlay));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(info.getString(R.string.error_conexion), message(ShadowAlertDialog.getLatestAlertDialog()));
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
		info.getSupportActionBar().setSelectedNavigationItem(2);
		assertEquals(width / 2, video.getLayoutParams().width);
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 10 - width / 4, 10, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(0, 550, MotionEvent.ACTION_UP, 10 - width / 4, 10, 0));
		info.getSupportActionBar().setSelectedNavigationItem(0);
		assertEquals(width, video.getLayoutParams().width);

		for (int i = 0; i < 3; i++) {
			video.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + i * 80, i == 1 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_DOWN, 20, 20, 0));
		}
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.getRequestedOrientation());
	}
}
