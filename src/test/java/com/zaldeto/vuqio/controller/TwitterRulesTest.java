/*
 * Feed pages built by page() go through TwitterController's prependTweets and appendTweets, and
 * the tests check the tweet lists and the two id bounds kept between calls. The adapter tests bind
 * rows through TweetListAdapter's getChildView and getGroupView. They read back drawable resource
 * ids through Robolectric shadows and background colours, so they depend on the app's resources.
 */
package com.zaldeto.vuqio.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.obrolix.app.AppTestSupport;
import com.obrolix.app.R;
import com.zaldeto.vuqio.adapters.TweetListAdapter;
import com.zaldeto.vuqio.feed.SocialPost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the tweet feed rests on: its paging bounds, the retweet state of a row, a tweet's group and action row. */
public class TwitterRulesTest extends AppTestSupport {

	/** A feed page of the app's server with tweets of these ids, newest first. */
	static JSONObject page(long... ids) throws Exception {
		JSONArray tweets = new JSONArray();
		for (long id : ids) {
			tweets.put(new JSONObject().put("text", "Tweet " + id + " #Noche").put("url_https", "").put("screen_name", "ana")
					.put("real_user", "Ana").put("twitter_id", id).put("date", "2014-03-01T20:00:00.000Z").put("url_image", ""));
		}
		// An empty page sends "" for both bounds; the tests show this leaves the stored bounds
		// unchanged.
		String most = ids.length == 0 ? "" : String.valueOf(ids[0]), least = ids.length == 0 ? "" : String.valueOf(ids[ids.length - 1]);
		return new JSONObject().put("tweets", tweets).put("more_recent_id", most).put("least_recent_id", least);
	}

	static List<Long> ids(List<?> tweets) {
		List<Long> out = new ArrayList<Long>();
		for (Object t : tweets) out.add(((SocialPost) t).getStatusId());
		return out;
	}

	@Test
	public void newerPagesGoOnTopAndOlderPagesContinueWhereTheListEnds() throws Exception {
		TwitterController feed = new TwitterController(Robolectric.buildActivity(Activity.class).get());
		// The page with 12 and 11 goes above the page with 9 and 8, and the empty third page
		// changes neither the list nor the bounds.
		feed.prependTweets(page(9, 8));
		feed.prependTweets(page(12, 11));
		feed.prependTweets(page());
		assertEquals(Arrays.asList(12L, 11L, 9L, 8L), ids(feed.tweets));
		assertEquals("12", feed.getMostRecentId());
		assertEquals("8", feed.getLeastRecentId());
		// The hashtag comes from the tweet text "Tweet 12 #Noche".
		assertEquals(Arrays.asList("#Noche"), ((SocialPost) feed.tweets.get(0)).getHashtags());

		// pendingTweets is set to an empty list first. Appended pages go there rather than into
		// tweets, and only the least recent id moves, from 8 to 6.
		feed.pendingTweets = new ArrayList();
		feed.appendTweets(page(7, 6));
		feed.appendTweets(page());
		assertEquals(Arrays.asList(7L, 6L), ids(feed.pendingTweets));
		assertEquals("12", feed.getMostRecentId());
		assertEquals("6", feed.getLeastRecentId());
	}

	@Test
	public void rowsShowTheirRetweetFavouriteAndFollowStateWhenBoundAgain() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SocialPost tweet = new SocialPost("", "Ana", null, "Hola", "ana", 5);
		TweetListAdapter adapter = new TweetListAdapter(activity, new ArrayList<Object>(Arrays.asList(tweet)), null);
		// After the second call, with 1 and 7, the retweet id is still 100001, as the assertion
		// below shows.
		adapter.updateTweetState(true, 0, 100001);
		adapter.updateTweetState(true, 1, 7);
		tweet.setFavorited(true);
		tweet.setFollowing(true);
		// Bound with no view to reuse, the row takes its retweet, favourite and follow state from
		// the tweet and shows the pushed drawables.
		View row = adapter.getChildView(0, 0, true, null, new FrameLayout(activity));
		assertEquals(100001, tweet.getRetweetId());
		assertEquals(R.drawable.retweet_pushed, shadowOf(row.findViewById(R.id.retweetTwitter).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.favourite_pushed, shadowOf(row.findViewById(R.id.favTwitter).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.follow_pushed, shadowOf(row.findViewById(R.id.followTwitter).getBackground()).getCreatedFromResId());
		// Clearing the state and binding again into the same row view resets the retweet drawable
		// and zeroes the id, so a reused row keeps no old state.
		adapter.updateTweetState(false, 0, 0);
		row = adapter.getChildView(0, 0, true, row, new FrameLayout(activity));
		assertEquals(R.drawable.retweet, shadowOf(row.findViewById(R.id.retweetTwitter).getBackground()).getCreatedFromResId());
		assertEquals(0, tweet.getRetweetId());
	}

	@Test
	public void eachTweetIsAGroupWithOneActionRowButTheEndFooterHasNone() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SocialPost tweet = new SocialPost("", "Ana", null, "Hola", "ana", 5);
		// A SocialPost made with no arguments stands for the end footer, which has no children.
		TweetListAdapter adapter = new TweetListAdapter(activity, new ArrayList<Object>(Arrays.asList(tweet, new SocialPost())), null);
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals(0, adapter.getChildrenCount(1));
		// The group background follows isExpanded: tweet_select when expanded, white when
		// collapsed.
		int open = ((ColorDrawable) adapter.getGroupView(0, true, null, new FrameLayout(activity)).getBackground()).getColor();
		int closed = ((ColorDrawable) adapter.getGroupView(0, false, null, new FrameLayout(activity)).getBackground()).getColor();
		assertEquals(activity.getResources().getColor(R.color.tweet_select), open);
		assertEquals(activity.getResources().getColor(R.color.white), closed);
	}
}
