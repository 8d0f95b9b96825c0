/*
 * Tests build TagsController tabs for a broadcast placed relative to the current time. They feed
 * JSON tag arrays straight into the response listeners and read back the rows, the newest id and
 * the badges from the controller's views. Each test runs between holdDownloadLoop and
 * releaseDownloadLoop, which set and clear the static realTimeThread shared by every controller.
 * The last test sorts cast pairs with CreditRoleComparator.
 */
package com.zaldeto.vuqio.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsLinearLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrolix.app.AppTestSupport;
import com.obrolix.app.R;
import com.obrolix.app.util.CreditRoleComparator;
import com.zaldeto.vuqio.feed.ProgramSchedule;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The rules the programme screen rests on: the live tag list, its "on air" badge, the order of the cast. */
public class ProgramRulesTest extends AppTestSupport {

	static final long HOUR = 3600000L;

	/** The TAGS tab's controller for a broadcast of the channel between the given offsets from now (ms). */
	static TagsController liveTags(String serviceId, long from, long to) {
		// A fresh activity per call, so every case starts from an empty tag list.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View view = View.inflate(host, R.layout.descubre_tab, null);
		long now = System.currentTimeMillis();
		ProgramSchedule broadcast = new ProgramSchedule("1104", "Diario 1", "", "", new Date(now + from), new Date(now + to),
				null, null, null, serviceId, "b");
		// Sets the elapsed share from the offsets given; a broadcast running from -HOUR to HOUR is
		// half way through.
		broadcast.calculateElapsedPercent();
		return new TagsController(host, view, (IcsLinearLayout) view.findViewById(R.id.listTags), broadcast,
				(PullToRefreshScrollView) view.findViewById(R.id.scrollTags));
	}

	/** Holds the shared download loop, which the listeners would start, so that only the responses given here load. */
	@Before
	public void holdDownloadLoop() {
		// A Thread that is never started; only a non-null value is needed here.
		TagsController.realTimeThread = new Thread();
	}

	@After
	public void releaseDownloadLoop() {
		TagsController.realTimeThread = null;
	}

	static JSONArray tags(String... ids) throws Exception {
		JSONArray list = new JSONArray();
		// Each tag's name is "Tag " plus its id, which is the text the rows show.
		for (String id : ids) list.put(new org.json.JSONObject().put("tagId", id).put("name", "Tag " + id));
		return list;
	}

	static List<String> rows(TagsController tags) {
		List<String> names = new ArrayList<String>();
		// The rows are the direct children of listLayout, each read as a TextView from top to
		// bottom.
		for (int i = 0; i < tags.listLayout.getChildCount(); i++) {
			names.add(((TextView) tags.listLayout.getChildAt(i)).getText().toString());
		}
		return names;
	}

	@Test
	public void laterTagsGoAboveAndAreAskedAfterTheNewest() throws Exception {
		// An empty first response shows noTags. The next first response fills b-1 and b-0, and a
		// later response puts b-3 and b-2 above them. The final empty response changes nothing, so
		// the newest id is b-3 and noTags is hidden again.
		TagsController live = liveTags("1", -HOUR, HOUR);
		new FirstTagsResponseListener(live).onResponse(tags());
		assertEquals(View.VISIBLE, live.view.findViewById(R.id.noTags).getVisibility());
		new FirstTagsResponseListener(live).onResponse(tags("b-1", "b-0"));
		new TagsResponseListener(live).onResponse(tags("b-3", "b-2"));
		new TagsResponseListener(live).onResponse(tags());
		assertEquals(Arrays.asList("Tag b-3", "Tag b-2", "Tag b-1", "Tag b-0"), rows(live));
		assertEquals("b-3", live.getRecentId());
		assertEquals(View.GONE, live.view.findViewById(R.id.noTags).getVisibility());
	}

	@Test
	public void onAirBadgeOnlyForItsChannelsWhileAiring() throws Exception {
		// Each case is a service id, a start offset, an end offset and the expected badge
		// visibility. Services 3 and 510 show the badge while airing. Service 1 while airing, 510
		// after it ends and 3 before it starts all hide it.
		Object[][] cases = { { "3", -HOUR, HOUR, View.VISIBLE }, { "510", -HOUR, HOUR, View.VISIBLE },
				{ "1", -HOUR, HOUR, View.GONE }, { "510", -2 * HOUR, -HOUR, View.GONE }, { "3", HOUR, 2 * HOUR, View.GONE } };
		for (Object[] c : cases) {
			// The offsets are long expressions boxed as Long in the array, so these casts hold.
			// The expected visibility is a boxed Integer, compared with the boxed int from
			// getVisibility.
			TagsController live = liveTags((String) c[0], (Long) c[1], (Long) c[2]);
			new FirstTagsResponseListener(live).onResponse(tags("b-0"));
			assertEquals(Arrays.toString(c), c[3], live.view.findViewById(R.id.onAir).getVisibility());
			}
	}

	/** The tag strip scrolls on one timer, however often it shows: paused it stays on its page, resumed it moves on. */
	@Test
	public void tagStripScrollStopsOnPauseAndGoesOnAfterResume() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout layout = new RelativeLayout(host);
		ViewPager pager = new ViewPager(host);
		layout.addView(pager);
		host.setContentView(layout);
		// This constructor takes a pager instead of a list; its broadcast is borrowed from a
		// liveTags controller.
		TagsController strip = new TagsController(host, layout, pager, liveTags("1", -HOUR, HOUR).broadcast);
		strip.fillTags(tags("b-2", "b-1", "b-0"));
		// Calling showPager twice is the case the test doc refers to: a second timer would keep
		// moving the pager after stopAutoScroll.
		strip.showPager();
		strip.showPager();
		strip.stopAutoScroll();
		// Runs whatever the main looper has queued after six seconds of real time; page 0 shows
		// that no scroll step ran.
		Thread.sleep(6000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		strip.resumeAutoScroll();
		// waitFor comes from AppTestSupport. Reaching page 1 shows that scrolling restarted from
		// the page where it stopped.
		waitFor(() -> pager.getCurrentItem() == 1);
		// Stopped again so the timer does not outlive the test.
		strip.stopAutoScroll();
	}

	@Test
	public void castSortsByRoleWeightWithUnknownRolesBetweenGuionAndMusica() {
		// Expected order by role: "Artista invitado", then "Guión", then the role "Narrador", then
		// "Música", then "Productora".
		List<Pair> cast = new ArrayList<Pair>(Arrays.asList(new Pair("Ana", "Música"), new Pair("Luis", "Narrador"),
				new Pair("Eva", "Guión"), new Pair("Rita", "Artista invitado"), new Pair("Juan", "Productora")));
		Collections.sort(cast, new CreditRoleComparator());
		List<Object> names = new ArrayList<Object>();
		for (Pair p : cast) names.add(p.first);
		assertEquals(Arrays.asList("Rita", "Eva", "Luis", "Ana", "Juan"), names);
	}
}
