/*
 * Tests the tutorial pager and the main screen under Robolectric with a screen tall enough to lay
 * out every guide row. startApp runs the splash, picks up the MainActivity intent it starts and
 * waits until the guide adapter is set and every row shows a programme. Touch is simulated with
 * drag, which sends raw motion events. Time moves through frames, which advances the main looper
 * 16 ms per loop until a condition holds. The other helpers walk the guide's list: row n is list
 * child n+1 behind the pull-to-refresh header, its pager is that row's child 1, and a page is
 * found by its texts.
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldeto.vuqio.controller.ProgramGuideManager;
import com.zaldeto.vuqio.epg.ChannelListAdapter;
import com.zaldeto.vuqio.epg.ProgramPagerAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.server.AppServer;

/** Tutorial and main screen: drawer, guide, date strip, opening a programme; a screen tall enough for all rows. */
@Config(qualifiers = "w400dp-h800dp")
public class MainScreenTest extends AppTestSupport {

	@Test
	public void tutorialPagesSwipeAndSkipOpensMainScreen() throws Exception {
		TutorialVuqio tutorial = open(TutorialVuqio.class, new Intent().putExtra("ini", true));
		ViewPager pages = (ViewPager) tutorial.findViewById(R.id.contentTurorial);
		// Six pages. The indicator button of the current page is 40 wide and the others 20.
		assertEquals(6, pages.getAdapter().getCount());
		assertEquals(40, ((Button) tutorial.findViewById(R.id.btn1)).getMinWidth());
		// A drag from x 300 to x 20 is a leftward swipe, moving to page 1.
		drag(pages, 300, 200, 20, 200);
		assertEquals(1, pages.getCurrentItem());
		assertEquals(40, ((Button) tutorial.findViewById(R.id.btn2)).getMinWidth());
		assertEquals(20, ((Button) tutorial.findViewById(R.id.btn1)).getMinWidth());
		// Skipping marks setup complete and starts the main screen with "ini" set, then closes the
		// tutorial.
		tutorial.findViewById(R.id.skip).performClick();
		assertTrue(AppConfig.isSetupComplete(tutorial));
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("ini", false));
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void mainScreenShowsDrawerAndGuideSortedByShareAndPullReloads() throws Exception {
		ActivityController<MainActivity> controller = startApp();
		MainActivity main = controller.get();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(1, drawer.getCount());
		assertNotNull(drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.checkBox1));
		signInTwitter();
		// Pausing and resuming makes the drawer re-read the login, turning one logged-out row into
		// three.
		controller.pause().resume();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < drawer.getCount(); i++) {
			rows.addAll(texts(drawer.getAdapter().getView(i, null, drawer)));
		}
		assertEquals(Arrays.asList("Ana Demo", "Chats", "Alarmas"), rows);

		ChannelListAdapter first = guide(main);
		// Dragging down from y 10 to y 500 pulls to refresh. The reload counts as done when a new
		// adapter instance replaces the first and every row is bound.
		drag(main.findViewById(R.id.listview), 200, 10, 200, 500);
		frames(() -> guide(main) != first && bound(main));
		assertSortedByShare(main);
	}

	@Test
	public void guideAnsweredBeforePopularityStillShowsSharesInShareOrder() throws Exception {
		AppConfig.setTutorialDone(RuntimeEnvironment.getApplication(), true);
		// The latch holds the popularity answer until countDown. currentRequest is read
		// reflectively as a static field, hence the null receiver.
		CountDownLatch popularity = AppServer.holdPopularity();
		Robolectric.buildActivity(StartVuqio.class).setup();
		Field current = ProgramGuideManager.class.getDeclaredField("currentRequest");
		current.setAccessible(true);
		Request<?> guide = (Request<?>) current.get(null);
		// the guide's answer reaches its listener while the popularity answer is held
		waitFor(guide::hasHadResponseDelivered);
		Thread.sleep(100);
		waitFor(() -> true);
		popularity.countDown();
		assertSortedByShare(showMain().get());
	}

	/** A tap on the strip loads the half hour tapped; after a guide error the spinner is gone and a tap loads again. */
	@Test
	public void tapOnDateStripLoadsGuideForThatHalfHourAlsoAfterAGuideError() throws Exception {
		MainActivity main = startApp().get();
		View strip = main.findViewById(R.id.scrollView);
		frames(() -> strip.getScrollX() > 0);
		// The strip's fourth child is divided into 48 slots of one half hour each. For example, a
		// 4800 px child gives 100 px per slot.
		int slot = ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(3).getWidth() / 48;
		AppServer.stop();
		// With the server stopped, a tap four slots left of centre must end in the start error
		// alert.
		drag(strip, strip.getWidth() / 2 - 4 * slot, 20, strip.getWidth() / 2 - 4 * slot, 20);
		frames(() -> StartVuqioTest.message().startsWith(main.getString(R.string.error_start_vuqio)));
		StartVuqioTest.accept();
		// The guide manager must leave its loading state after the error, or the next tap would
		// not load.
		assertFalse(ProgramGuideManager.getInstance().isLoading());

		AppServer.start();
		Calendar chosen = Calendar.getInstance();
		// Rounds down to the half hour, then goes back two hours: at 14:47 this gives 12:30, the
		// half hour the test expects from a tap at the strip's centre.
		chosen.set(Calendar.MINUTE, chosen.get(Calendar.MINUTE) / 30 * 30);
		chosen.set(Calendar.SECOND, 0);
		chosen.add(Calendar.HOUR_OF_DAY, -2);
		ChannelListAdapter before = guide(main);
		drag(strip, strip.getWidth() / 2, 20, strip.getWidth() / 2, 20);
		frames(() -> guide(main) != before && bound(main));
		assertAiring(main, chosen.getTime());
	}

	@Test
	public void swipingPastLastProgrammeOfRowMovesTheDate() throws Exception {
		MainActivity main = startApp().get();
		Date end = swipePastLast(main, 0);
		// The next guide must air five minutes after the last programme's end, and row 0 must then
		// show the programme starting at that end.
		assertAiring(main, new Date(end.getTime() + 5 * 60000));
		assertEquals(end, current(main, 0).getStartDate());
	}

	/** Swipes the row past its last programme and waits for the guide that follows; returns that programme's end. */
	static Date swipePastLast(MainActivity main, int row) throws Exception {
		settle(main);
		ViewPager pager = pager(main, row);
		// Jumps to the page before the last, which must show a programme once laid out. A drag
		// from there runs past the row's end.
		pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
		frames(() -> current(main, row) != null);
		Date end = current(main, row).getEndDate();
		ChannelListAdapter before = guide(main);
		// A 280 px leftward drag.
		drag(pager, 300, 40, 20, 40);
		frames(() -> guide(main) != before && bound(main));
		return end;
	}

	@Test
	public void tapOnProgrammeOrLogoOpensItButNotOnLoadingPage() throws Exception {
		MainActivity main = startApp().get();
		ProgramSchedule shown = current(main, 0);
		// Tapping the programme page starts the information screen with that programme. The
		// channel logo starts the same time range, except when the row is on its loading page 0.
		page(main, 0).performClick();
		Intent info = nextStarted();
		assertEquals(shown.getName(), ((ProgramSchedule) info.getSerializableExtra("Program")).getName());
		View logo = row(main, 0).findViewById(R.id.icon_tv);
		logo.performClick();
		assertEquals(shown.getTimeRange(), ((ProgramSchedule) nextStarted().getSerializableExtra("Program")).getTimeRange());
		pager(main, 0).setCurrentItem(0, false);
		logo.performClick();
		assertNull(nextStarted());

		InformationActivity2 screen = open(InformationActivity2.class, info);
		assertEquals(shown.getName(), ((TextView) screen.getSupportActionBar().getCustomView()
				.findViewById(R.id.titleProgramActionBar)).getText().toString());
	}

	/** A loading page shows the loading item after a programme page was scrolled away; an empty row's end page loads nothing. */
	@Test
	public void loadingPagesOfARowShowNoProgramme() throws Exception {
		List<Object> programs = new ArrayList<Object>(Arrays.asList(yesterday("1", "1101", "Noticias 24h", "00:00", "05:00")));
		ProgramPagerAdapter adapter = new ProgramPagerAdapter(RuntimeEnvironment.getApplication(), programs, null, "1");
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		// Creates and destroys page 1 of a one-programme row, then checks that page 2 is a loading
		// page without the label view.
		adapter.destroyItem(pager, 1, adapter.instantiateItem(pager, 1));
		assertNull(((View) adapter.instantiateItem(pager, 2)).findViewById(R.id.label));

		ProgramPagerAdapter empty = new ProgramPagerAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Object>(), null, "1");
		// An adapter with no programmes must take scroll and selection calls on its end page
		// without loading or throwing.
		empty.onPageScrolled(0, 0, 1);
		empty.onPageSelected(1);
	}

	@Test
	public void mainScreenChecksForUpdateAndSendsAnalytics() {
		open(MainActivity.class, new Intent());
		// Checks only that messages were logged under those tags when the screen opened.
		assertFalse(ShadowLog.getLogsForTag("HockeyApp").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("GAv3").get(0).msg.contains("Guia TV"));
	}

	/** The main screen as a later run opens it: splash, then MainActivity with the guide shown. */
	static ActivityController<MainActivity> startApp() throws Exception {
		AppConfig.setTutorialDone(RuntimeEnvironment.getApplication(), true);
		Robolectric.buildActivity(StartVuqio.class).setup();
		return showMain();
	}

	/** Opens the main screen the splash starts, once it shows the guide. */
	static ActivityController<MainActivity> showMain() throws Exception {
		// A one-slot array, because the lambda cannot assign a local variable.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		waitFor(() -> guide(main.get()) != null && bound(main.get()));
		settle(main.get());
		return main;
	}

	/** Lets each row shown end its pager's scroll to the programme on air, as the screen's frames do. */
	static void settle(MainActivity main) throws Exception {
		frames(() -> {
			boolean settled = true;
			// Stops at the first row not laid out. computeScroll drives each pager's scroller one
			// step, and a row is settled when its programme page's left edge equals the pager's
			// scroll.
			for (int i = 0; i < guide(main).getCount() && row(main, i) != null; i++) {
				pager(main, i).computeScroll();
				settled &= page(main, i).getLeft() == pager(main, i).getScrollX();
			}
			return settled;
		});
	}

	/** As waitFor, moving the clock on by a frame each time (animations, delayed posts). */
	static void frames(Callable<Boolean> condition) throws Exception {
		// A 10 s deadline. Each loop moves the main looper 16 ms and sleeps 5 ms so background
		// threads can deliver.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(5);
		}
	}

	/** A finger put down at (x1, y1), moved to (x2, y2) and lifted. */
	static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Up to ten moves, 10 ms apart at evenly spaced points: 300 to 20 moves 28 px per step.
		// Equal ends send no move, which makes a tap.
		for (int i = 1; i <= 10 && x1 != x2 | y1 != y2; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10,
					y1 + (y2 - y1) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	static ChannelListAdapter guide(MainActivity main) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
		// The pull-to-refresh list wraps the guide adapter in a header adapter. Before the guide
		// is set there is no adapter and this returns null.
		return list.getAdapter() == null ? null
				: (ChannelListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Whether every row shows a programme. */
	static boolean bound(MainActivity main) {
		for (int i = 0; i < guide(main).getCount(); i++) {
			if (current(main, i) == null) return false;
		}
		return true;
	}

	/** The programme the row shows, or null while it shows a loading page. */
	static ProgramSchedule current(MainActivity main, int row) {
		return ((ProgramPagerAdapter) guide(main).getItem(row)).getCurrentProgram();
	}

	static View row(MainActivity main, int row) {
		// Child 0 is the header. Only rows laid out on screen are children, so this returns null
		// beyond the visible rows.
		return ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView().getChildAt(row + 1);
	}

	/** The row's pager (its adapter gives it a page position as id). */
	static ViewPager pager(MainActivity main, int row) {
		return (ViewPager) ((ViewGroup) row(main, row)).getChildAt(1);
	}

	/** The page of the row's programme. */
	static View page(MainActivity main, int row) {
		ProgramSchedule p = current(main, row);
		ViewGroup pager = pager(main, row);
		for (int i = 0; i < pager.getChildCount(); i++) {
			List<String> texts = texts(pager.getChildAt(i));
			// The pager keeps neighbouring pages as children too, so the page is matched by both
			// name and time range.
			if (texts.contains(p.getName()) && texts.contains(p.getTimeRange())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page for " + p.getName());
	}

	/** Each row shows its programme on air with its share, the shares falling row by row. */
	static void assertSortedByShare(MainActivity main) {
		assertEquals(6, guide(main).getCount());
		// The first share may be up to 100. Each next row's share must be positive and no larger:
		// 30.5, 22.0, 22.0 passes, and 10.0 then 12.0 fails.
		float share = 100;
		for (int i = 0; i < 6; i++) {
			ProgramSchedule p = current(main, i);
			assertTrue(p.getAudienceShare() > 0 && p.getAudienceShare() <= share);
			share = p.getAudienceShare();
			// A programme page shows exactly the share with a percent sign, the name and the time
			// range, in that order.
			assertEquals(Arrays.asList(p.getAudienceShare() + "%", p.getName(), p.getTimeRange()), texts(page(main, i)));
			assertNotNull(((ImageView) row(main, i).findViewById(R.id.icon_tv)).getDrawable());
		}
	}

	static void assertAiring(MainActivity main, Date date) {
		for (int i = 0; i < guide(main).getCount(); i++) {
			ProgramSchedule p = current(main, i);
			// Start and end are inclusive, so a programme ending exactly at the date still counts
			// as airing.
			assertTrue(p.getName(), !p.getStartDate().after(date) && !p.getEndDate().before(date));
		}
	}

	/** The texts of the shown text views, in layout order (share, name, times on a programme page). */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only visible, non-empty text views count. A TextView is never descended into, since it
		// is not a ViewGroup.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
