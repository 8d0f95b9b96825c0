package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.SocialPost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The Twitter features: a programme's tweets, their actions, writing and sharing, profiles and the Twitter chat. */
public class TwitterTest extends AppTestSupport {

	static ProgramSchedule noche() throws Exception {
		return ProgramScreenTest.yesterday("20:00", "22:30", "1108", "Noche de música");
	}

	static ExpandableListView tweetsTab(ProgramSchedule p) throws Exception {
		InformationActivity2 info = open(InformationActivity2.class, ProgramScreenTest.programIntent(InformationActivity2.class, p));
		info.getSupportActionBar().setSelectedNavigationItem(1);
		waitFor(() -> info.findViewById(R.id.listviewTwitter) != null);
		ExpandableListView list = (ExpandableListView) ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView) info
				.findViewById(R.id.listviewTwitter)).getRefreshableView();
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	static List<String> bodies(ExpandableListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			out.add(((SocialPost) list.getExpandableListAdapter().getGroup(i)).getBody());
		}
		return out;
	}

	@Test
	public void tweetsTabPagesOlderAndNewer() throws Exception {
		ShadowLog.stream = System.out;
		signInTwitter();
		ExpandableListView list = tweetsTab(noche());
		System.out.println(bodies(list));
	}
}
