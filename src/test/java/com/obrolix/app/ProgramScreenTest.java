/*
 * Robolectric tests for the programme screens, InformationActivity2 and the legacy
 * ProgramInfoActivity, together with the tag detail screen, the web view and the rating prompt,
 * all run against the stub AppServer. A schedule is built with yesterday() and wrapped by
 * programIntent() under the "Program" extra. The tests open a screen and poll with waitFor until
 * the asynchronous loads reach the views, then assert on view texts and on the intents the screen
 * starts. The view-tree helpers find clickable views by listener class name and collect texts in
 * layout order. Some tests change shared state on the server (tags, check-ins, the user's
 * programme) or in preferences, and then wait for the screen to reflect it.
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.google.gson.JsonElement;
import com.zaldeto.vuqio.epg.ChannelListAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.Category;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.fragments.FragmentInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.AppServer;

public class ProgramScreenTest extends AppTestSupport {

	/** Yesterday's broadcast of a programme on La 1, with a 42% share; yesterday's tags have all been shown. */
	static ProgramSchedule yesterday(String start, String end, String programmeId, String name) throws Exception {
		// Delegates to the five-argument overload, whose parameter order differs from this
		// method's: "1" goes first, then the programme id, name, start and end. The 42 share set
		// here is the value the info tab renders as "42.0%" and as a bar progress of 42.
		ProgramSchedule p = yesterday("1", programmeId, name, start, end);
		p.setAudienceShare(42f);
		return p;
	}

	static ProgramSchedule diario() throws Exception {
		// Programme 1104 is the fixture most tests use, and 1104 is the id that userProgram and
		// AppServer.addTag compare against.
		return yesterday("12:00", "13:30", "1104", "Diario 1");
	}

	static Intent programIntent(Class<?> screen, ProgramSchedule program) {
		// The screens and the tests read the schedule back with getSerializableExtra("Program"),
		// so the same key must be used in both places.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Program", program);
	}

	/** Views under root whose click listener is of the named class. */
	static List<View> clickable(View root, String listener) {
		// Matching is on getClass().getSimpleName(), which is empty for anonymous classes, so only
		// named listener classes can be found. The walk is depth-first pre-order, so a parent
		// comes before its children and index 0 is the first match in layout order.
		List<View> out = new ArrayList<View>();
		// View has no public getter for its click listener, so the Robolectric shadow supplies it.
		// Views without a listener give null and are skipped.
		View.OnClickListener l = shadowOf(root).getOnClickListener();
		if (l != null && l.getClass().getSimpleName().equals(listener)) out.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(clickable(((ViewGroup) root).getChildAt(i), listener));
			}
		}
		return out;
	}

	/** The texts of the TextViews under root, in layout order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// Any TextView subclass, such as a Button, counts too. The pre-order walk means that
		// asserting a whole list checks the order as well as the content.
		if (root instanceof TextView) out.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String userProgram(String userId) {
		// Reads the server's current "users" array. It returns the matching user's "program" only
		// when that field is present and not JSON null, and returns null otherwise, so callers can
		// poll until it equals the expected id.
		for (JsonElement u : AppServer.snapshot().getAsJsonArray("users")) {
			JsonElement program = u.getAsJsonObject().get("program");
			if (u.getAsJsonObject().get("id").getAsString().equals(userId) && program != null && !program.isJsonNull()) {
				return program.getAsString();
			}
		}
		return null;
	}

	/** Drags a finger down the view from its top, as a pull to refresh. */
	static void pull(View view) {
		// Five events at x=50, each 50 ms apart (times 0, 50, 100, 150, 200), with y going 10, 60,
		// 100, 900. The UP event repeats y=900, so the finger lifts where the last move ended,
		// after a downward drag of 890 pixels.
		int[] ys = { 10, 60, 100, 900, 900 }, actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// The arguments are MotionEvent.obtain(downTime, eventTime, action, x, y, metaState);
			// every event shares downTime 0, so they form one gesture.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 50, ys[i], 0));
		}
	}

	static String fetch(String url) throws Exception {
		// try-with-resources closes the stream even when reading throws. The whole body is decoded
		// as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void guideTapOpensProgramScreen() throws Exception {
		// Signing in makes the screen report the opened programme for this user, which the last
		// waitFor polls the server for.
		String user = signInTwitter();
		MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		final List<View> programmes = new ArrayList<View>();
		// addAll returns true only once it has added something, so waitFor keeps retrying until
		// the guide's rows exist. The list stays empty until that first success.
		waitFor(() -> programmes.addAll(clickable(main.getWindow().getDecorView(), "ProgramClickListener")));
		programmes.get(0).performClick();
		Intent intent = nextStarted();
		ProgramSchedule program = (ProgramSchedule) intent.getSerializableExtra("Program");
		InformationActivity2 info = open(InformationActivity2.class, intent);

		assertEquals(program.getName(), text(info, R.id.titleProgramActionBar));
		assertEquals(program.getTimeRange(), text(info, R.id.hourProgramActionBar));
		// The action bar tabs and the pager pages must agree in number, and tab index 3 is the
		// TAGS tab.
		assertEquals(4, info.getSupportActionBar().getTabCount());
		assertEquals("TAGS", info.getSupportActionBar().getTabAt(3).getText());
		assertEquals(4, ((ViewPager) info.findViewById(R.id.pagerInformation)).getAdapter().getCount());
		// The screen reports the watched programme in the background, so the server is polled
		// rather than checked once.
		waitFor(() -> program.getProgramId().equals(userProgram(user)));
	}

	@Test
	public void infoTabShowsDetailsCastAndPopularity() throws Exception {
		InformationActivity2 info = open(InformationActivity2.class, programIntent(InformationActivity2.class, diario()));
		ViewGroup cast = (ViewGroup) info.findViewById(R.id.listGrupos);
		// The count is formatted with the default locale, so 1501 reads "1,501" or "1.501"
		// depending on it. Building the expected text with NumberFormat keeps the test independent
		// of the locale.
		waitFor(() -> cast.getChildCount() == 5 && text(info, R.id.countInfo).equals(NumberFormat.getInstance().format(1501)));
		assertEquals("Las noticias del mediodía, con deportes y el tiempo.", text(info, R.id.textDescriptionInfo).trim());
		// Five child views hold eight texts, so some rows carry more than one TextView. texts()
		// returns them in layout order.
		assertEquals(Arrays.asList("Presentadores", "Marta Ruiz", "Presentador", "Pablo Sanz", "Deportes", "Dirección",
				"Elena Gil", "Director"), texts(cast));
		assertEquals("Diario 1", text(info, R.id.textTituloInfo));
		assertEquals("2", text(info, R.id.textTwitterProgram));
		assertEquals("42.0%", text(info, R.id.textPopularityInfo));
		assertEquals(42, ((ProgressBar) info.findViewById(R.id.verticalRatingBarPrincipalInfo)).getProgress());
		// A broadcast from yesterday lies wholly in the past, so its progress bar is full at 100.
		assertEquals(100, ((ProgressBar) info.findViewById(R.id.horizontalProgressProgramInfo)).getProgress());
	}

	@Test
	public void tagStripAdvancesHidesOnTagsTabAndOpensTag() throws Exception {
		// The screen is built through a controller rather than open(), so the test can pause, stop
		// and destroy it at the end.
		ActivityController<InformationActivity2> screen = Robolectric.buildActivity(InformationActivity2.class,
				programIntent(InformationActivity2.class, diario())).setup();
		InformationActivity2 info = screen.get();
		View strip = info.findViewById(R.id.viewPagerContainer);
		ViewPager tags = (ViewPager) info.findViewById(R.id.viewPagerTags);
		waitFor(() -> strip.getVisibility() == View.VISIBLE);
		assertEquals(2, tags.getAdapter().getCount());
		// The strip's page texts are compared as sets because a ViewPager's child order need not
		// follow its page order.
		assertEquals(new HashSet<String>(Arrays.asList("Resumen deportivo", "El tiempo")), new HashSet<String>(texts(tags)));
		// The strip advances from page 0 to page 1 by itself, with no input from the test.
		waitFor(() -> tags.getCurrentItem() == 1);
		// Switching the tab hides or shows the strip synchronously: GONE on tab 3 (TAGS) and
		// VISIBLE again on tab 0, so no wait is needed.
		info.getSupportActionBar().setSelectedNavigationItem(3);
		assertEquals(View.GONE, strip.getVisibility());
		info.getSupportActionBar().setSelectedNavigationItem(0);
		assertEquals(View.VISIBLE, strip.getVisibility());
		View page = clickable(tags, "TagClickListener").get(0);
		page.performClick();
		// The tag screen is started for a result, so both the target class and
		// InformationTagActivity.REQUEST_CODE are checked.
		ShadowActivity.IntentForResult tag = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(InformationTagActivity.class.getName(), tag.intent.getComponent().getClassName());
		assertEquals(InformationTagActivity.REQUEST_CODE, tag.requestCode);
		// The Category passed in "infoTag" is named after the first text of the tapped page.
		assertEquals(texts(page).get(0), ((Category) tag.intent.getSerializableExtra("infoTag")).getName());
		screen.pause().stop().destroy();
	}

	@Test
	public void tagsTabListsNewestFirstAndAddsNewTags() throws Exception {
		ActivityController<InformationActivity2> screen = Robolectric.buildActivity(InformationActivity2.class,
				programIntent(InformationActivity2.class, diario())).setup();
		InformationActivity2 info = screen.get();
		// Selecting tab 3 creates the tags list, which is then filled asynchronously.
		info.getSupportActionBar().setSelectedNavigationItem(3);
		ViewGroup list = (ViewGroup) info.findViewById(R.id.listTags);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(Arrays.asList("Resumen deportivo", "El tiempo"), texts(list));
		// For a programme that has tags and is not live, both the on-air marker and the "no tags"
		// view stay GONE.
		assertEquals(View.GONE, info.findViewById(R.id.onAir).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.noTags).getVisibility());
		// A tag added on the server reaches the open list without any user action, growing it from
		// 2 to 3 with the new tag on top.
		AppServer.addTag("1104", "Entrevista", 50, "web", AppServer.BASE + "web/entrevista");
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("Entrevista", texts(list).get(0));
		pull(info.findViewById(R.id.scrollTags));
		// A pull on the scroll view shows a progress dialog that stays up until the reload ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
		AppServer.addTag("1104", "Encuesta", 60, "web", AppServer.BASE + "web/encuesta");
		waitFor(() -> list.getChildCount() == 4);
		// After the refresh a second added tag also arrives on its own. The final order is newest
		// first, with the seeded tags keeping their order below.
		assertEquals(Arrays.asList("Encuesta", "Entrevista", "Resumen deportivo", "El tiempo"), texts(list));
		// The first TagItemClickListener row is the newest tag, so the tag screen opens for
		// "Encuesta".
		clickable(list, "TagItemClickListener").get(0).performClick();
		assertEquals("Encuesta", ((Category) nextStarted().getSerializableExtra("infoTag")).getName());
		screen.pause().stop().destroy();
	}

	@Test
	public void tagDetailOpensStoreSpotifyAndWebLinks() throws Exception {
		ProgramSchedule noche = yesterday("20:00", "22:30", "1108", "Noche de música");
		// The tag id is the broadcast id followed by "-0".
		Category luz = new Category(noche.getBroadcastId() + "-0", "Los Faros - Luz de agosto");
		InformationTagActivity tag = open(InformationTagActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InformationTagActivity.class).putExtra("infoTag", luz));
		GridView grid = (GridView) tag.findViewById(R.id.gridImagesInfoTags);
		waitFor(() -> grid.getAdapter() != null);
		// The grid holds three options, opened below in order: a music link, a store search and a
		// lyrics page.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Los Faros - Luz de agosto", text(tag, R.id.titleProgramActionBar));
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			View option = grid.getAdapter().getView(i, null, grid);
			option.performClick();
			Intent link = nextStarted();
			// An implicit intent has no component and is recorded by its data URI. The explicit
			// intent to the web view is recorded by its title and url extras.
			opened.add(link.getComponent() == null ? link.getDataString()
					: link.getStringExtra("title_webview") + " " + link.getStringExtra("url"));
		}
		assertEquals(Arrays.asList("spotify:track/1luzdeagosto", "market://search?hl=es&q=luz+de+agosto&c=music",
				"Los Faros - Luz de agosto: Letra " + AppServer.BASE + "web/luz-de-agosto"), opened);
	}

	@Test
	public void webViewShowsTitleWalksBackAndReturnsIptvUrl() throws Exception {
		WebViewActivity web = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", AppServer.BASE + "web/uno").putExtra("title_webview", "Uno"));
		assertEquals("Uno", text(web, R.id.titleProgramActionBar));
		// The loading dialog is shown as soon as the page starts loading and is dismissed by the
		// client's onPageFinished.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		ShadowWebView page = shadowOf(web.webView);
		// Robolectric's WebView keeps no real history, so entries are pushed by hand for canGoBack
		// and goBack to have something to act on.
		page.pushEntryToHistory(AppServer.BASE + "web/uno");
		page.getWebViewClient().onPageFinished(web.webView, AppServer.BASE + "web/uno");
		assertFalse(progress.isShowing());
		// A true return means the client loaded the link in this same WebView instead of handing
		// it to another app.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web.webView, AppServer.BASE + "web/dos"));
		assertEquals(AppServer.BASE + "web/dos", page.getLastLoadedUrl());
		page.pushEntryToHistory(AppServer.BASE + "web/dos");
		// With two history entries the first back press goes back one page and keeps the activity
		// open. With one entry left, the second back press finishes it.
		web.onBackPressed();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());

		// The IPTV provider page is fetched directly so that the test can find the link the page
		// offers.
		String iptv = RuntimeEnvironment.getApplication().getString(R.string.url_iptv);
		WebViewActivity provider = open(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", iptv));
		// The regex captures the href value of the first link whose URL contains
		// "scheme=vuqio_tv".
		Matcher link = Pattern.compile("href=\"([^\"]*scheme=vuqio_tv[^\"]*)\"").matcher(fetch(iptv));
		assertTrue(link.find());
		// Following that link finishes the activity with RESULT_OK and the IPTV URL extra, and
		// also stores the URL in AppConfig.
		shadowOf(provider.webView).getWebViewClient().shouldOverrideUrlLoading(provider.webView, link.group(1));
		assertTrue(provider.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(provider).getResultCode());
		assertEquals(AppServer.BASE + "iptv/links",
				shadowOf(provider).getResultIntent().getStringExtra(AppConfig.EXTRA_IPTV_URL));
		assertEquals(AppServer.BASE + "iptv/links", AppConfig.getIptvUrl(provider));
	}

	@Test
	public void ratePromptAfterLaunchesReportsEachChoice() throws Exception {
		SharedPreferences rating = RuntimeEnvironment.getApplication().getSharedPreferences("rating_prompt", 0);
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		String[] labels = { "ok", "remind", "cancel" };
		for (int i = 0; i < 3; i++) {
			// 3 * 86,400,000 ms = 259,200,000 ms, three days before now. The long literal keeps
			// the product from overflowing int.
			long threeDaysAgo = System.currentTimeMillis() - 3 * 86400000L;
			// The preferences are cleared each round, so an earlier choice cannot stop the prompt
			// from showing again. They are then seeded so that opening the screen shows it.
			rating.edit().clear().putLong("install_date", threeDaysAgo).putInt("launch_count", 2).commit();
			open(InformationActivity2.class, programIntent(InformationActivity2.class, diario()));
			Dialog dialog = null;
			// ProgressDialog extends AlertDialog, so it is excluded. The loop keeps the last
			// matching dialog that was shown.
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown instanceof AlertDialog && !(shown instanceof ProgressDialog)) dialog = shown;
			}
			((AlertDialog) dialog).getButton(buttons[i]).performClick();
			// The main looper is run so that the analytics hit posted by the click reaches the
			// log.
			shadowOf(Looper.getMainLooper()).idle();
			String label = "&el=" + labels[i];
			// Each button sends a hit under the log tag "GAv3" whose "el" parameter names the
			// choice.
			assertTrue(ShadowLog.getLogsForTag("GAv3").stream().anyMatch(hit -> hit.msg.contains(label)));
			// Only "remind" (i == 1) keeps the prompt enabled and stores a remind date. "ok" and
			// "cancel" both turn the prompt off.
			assertEquals(i == 1, rating.getBoolean("prompt_enabled", true));
			assertEquals(i == 1, rating.getLong("remind_date", 0) > 0);
		}
		// Of the three choices only "ok" opens the app's store page, which is checked once after
		// the loop.
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.obrolix.app", store.getDataString());
	}

	@Test
	public void legacyScreenOpensProgramScreenForUser() throws Exception {
		String user = signInTwitter();
		ProgramSchedule program = diario();
		// Opened from the alarm list, over the main screen, whose guide is there again on return
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The first guide adapter is kept so that the test can tell later whether main built a new
		// one.
		waitFor(() -> MainScreenTest.guide(main.get()) != null);
		ChannelListAdapter guide = MainScreenTest.guide(main.get());
		// Main is paused and stopped as if the legacy screen covered it.
		main.pause().stop();
		// The legacy screen, opened as an alarm, forwards to InformationActivity2 and keeps both
		// the schedule and "IsAlarm".
		Robolectric.buildActivity(ProgramInfoActivity.class,
				programIntent(ProgramInfoActivity.class, program).putExtra("IsAlarm", true)).setup().pause().stop().destroy();
		Intent next = nextStarted();
		assertEquals(InformationActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(program.getBroadcastId(), ((ProgramSchedule) next.getSerializableExtra("Program")).getBroadcastId());
		assertTrue(next.getBooleanExtra("IsAlarm", false));
		waitFor(() -> "1104".equals(userProgram(user)));
		open(InformationActivity2.class, next);
		main.restart().start().resume();
		// On return, main must build a fresh guide: a different adapter instance, checked by
		// identity, holding 6 rows.
		waitFor(() -> MainScreenTest.guide(main.get()) != guide && MainScreenTest.guide(main.get()).getCount() == 6);
	}

	@Test
	public void legacyScreenShowsTabsLoggedOutAndGoesHomeAfterPush() throws Exception {
		ActivityController<ProgramInfoActivity> screen = Robolectric.buildActivity(ProgramInfoActivity.class,
				programIntent(ProgramInfoActivity.class, diario()).putExtra("isAlarmPush", true)).setup();
		ProgramInfoActivity legacy = screen.get();
		View strip = legacy.findViewById(R.id.viewPagerContainer);
		waitFor(() -> strip.getVisibility() == View.VISIBLE && text(legacy, R.id.textDescriptionInfo).contains("mediodía"));
		clickable(strip, "TagClickListener").get(0).performClick();
		ShadowActivity.IntentForResult tag = shadowOf(legacy).getNextStartedActivityForResult();
		// Feeding RESULT_OK back for the tag request makes the screen select tab 3 once it
		// resumes.
		shadowOf(legacy).receiveResult(tag.intent, Activity.RESULT_OK, null);
		screen.pause().resume();
		assertEquals(3, FragmentInfo.tabHost.getCurrentTab());
		// The Compartir button is wired through android:onClick, whose listener class is
		// DeclaredOnClickListener. Logged out, the tap opens login with "previous" set to 1.
		for (View button : clickable(legacy.getWindow().getDecorView(), "DeclaredOnClickListener")) {
			if (texts(button).contains("Compartir")) button.performClick();
		}
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("previous", 0));
		legacy.onOptionsItemSelected(new ActionMenuItem(legacy, 0, android.R.id.home, 0, 0, "Home"));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(legacy.isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void shareChecksInAndWriteTweetNeedsTwitter() throws Exception {
		String user = signInTwitter();
		AppConfig.setIptvSource(RuntimeEnvironment.getApplication(), AppServer.BASE + "iptv/links");
		ProgramSchedule program = diario();
		ActivityController<InformationActivity2> screen = Robolectric.buildActivity(InformationActivity2.class,
				programIntent(InformationActivity2.class, program)).setup();
		InformationActivity2 info = screen.get();
		Button share = (Button) info.findViewById(R.id.buttonPlay);
		assertEquals("Compartir", share.getText().toString());
		waitFor(() -> text(info, R.id.countInfo).equals(NumberFormat.getInstance().format(1501)));
		// The button is driven with a real touch sequence, down at 0 ms and up at 50 ms at (5, 5),
		// instead of performClick.
		share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		share.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent vuqea = nextStarted();
		assertEquals(VuqeaActivity.class.getName(), vuqea.getComponent().getClassName());
		assertEquals(program.getBroadcastId(), ((ProgramSchedule) vuqea.getSerializableExtra("Program")).getBroadcastId());
		// The server records the check-in under the signed-in user's id.
		waitFor(() -> AppServer.snapshot().getAsJsonObject("checkins").toString().contains(user));
		// the check-in counts once the count is fetched again, as it is each time the screen comes back
		long[] resumed = { 0 };
		waitFor(() -> {
			if (System.currentTimeMillis() - resumed[0] > 5000) {
				screen.pause().resume();
				resumed[0] = System.currentTimeMillis();
			}
			return NumberFormat.getInstance().parse(text(info, R.id.countInfo)).intValue() > 1501;
		});

		// While signed in, the write item opens TwitterAnswerActivity. Once "isTwitterLogedIn" is
		// false, the same item opens login with "previous" set to 4.
		info.onOptionsItemSelected(new ActionMenuItem(info, 0, R.id.writeTweet, 0, 0, "Tweet"));
		assertEquals(TwitterAnswerActivity.class.getName(), nextStarted().getComponent().getClassName());
		PreferenceManager.getDefaultSharedPreferences(info).edit().putBoolean("isTwitterLogedIn", false).commit();
		info.onOptionsItemSelected(new ActionMenuItem(info, 0, R.id.writeTweet, 0, 0, "Tweet"));
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(4, login.getIntExtra("previous", 0));
	}

	@Test
	public void tweetSlideTapOpensTweetsTab() throws Exception {
		InformationActivity2 info = open(InformationActivity2.class, programIntent(InformationActivity2.class, diario()));
		List<View> slides = new ArrayList<View>();
		// The slides in the info pager carry a TabSwitchListener. A tap selects tab 1 and moves
		// the main pager to page 1 together.
		waitFor(() -> slides.addAll(clickable(info.findViewById(R.id.viewPagerInfo), "TabSwitchListener")));
		slides.get(0).performClick();
		assertEquals(1, info.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(1, ((ViewPager) info.findViewById(R.id.pagerInformation)).getCurrentItem());
	}
}
