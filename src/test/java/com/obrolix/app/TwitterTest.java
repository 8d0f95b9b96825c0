/*
 * Robolectric tests for the Twitter features, run against the stub Twitter and app servers. The
 * TWEETS tab pages through a programme's tweets, and each row's actions retweet, favourite,
 * follow, reply or open a profile. The tests also cover writing and sharing posts, the profile
 * screen, the tweet slideshow, and the private Twitter chat, which keeps its messages in a server
 * room. The helpers open programme 1108, select a tab, read the list adapters, simulate scrolls,
 * taps and dialog choices, and call the Twitter stub directly to check or set server state.
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.zaldeto.vuqio.controller.ExtendedEditText;
import com.zaldeto.vuqio.controller.TwitterController;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.SocialPost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.AppServer;
import stubs.server.TwitterServer;

/** The Twitter features: a programme's tweets and their actions, writing and sharing, profiles and the Twitter chat. */
public class TwitterTest extends AppTestSupport {

	/**
	 * The newest of programme 1108's tweets, expected as the first row and as the target of
	 * retweets.
	 */
	static final String NEWEST = "Qué directo de Los Faros esta noche #NocheDeMusica";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Yesterday's "Noche de música" (programme 1108), which has 12 tweets. */
	static ProgramSchedule noche() throws Exception {
		return ProgramScreenTest.yesterday("20:00", "22:30", "1108", "Noche de música");
	}

	static InformationActivity2 programme() throws Exception {
		return open(InformationActivity2.class, ProgramScreenTest.programIntent(InformationActivity2.class, noche()));
	}

	/** Selects the TWEETS tab and waits for its first page. */
	static PullToRefreshExpandableListView tweetsTab(InformationActivity2 info) throws Exception {
		// Two waits are needed: one until the tab's list view exists and one until its first page
		// has an adapter.
		info.getSupportActionBar().setSelectedNavigationItem(1);
		waitFor(() -> info.findViewById(R.id.listviewTwitter) != null);
		PullToRefreshExpandableListView ptr = (PullToRefreshExpandableListView) info.findViewById(R.id.listviewTwitter);
		waitFor(() -> ptr.getRefreshableView().getExpandableListAdapter() != null);
		return ptr;
	}

	static List<String> bodies(ExpandableListView list) {
		List<String> out = new ArrayList<String>();
		// Reading the adapter's groups rather than the child views also counts rows that are
		// scrolled out of sight.
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			out.add(((SocialPost) list.getExpandableListAdapter().getGroup(i)).getBody());
		}
		return out;
	}

	/** A fling that stops with the last row in sight. */
	static void scrollToEnd(PullToRefreshExpandableListView ptr) {
		ExpandableListView list = ptr.getRefreshableView();
		// setSelection alone fires no scroll-state change, so after idling the test calls the
		// list's onScrollStateChanged with IDLE itself, which triggers the end-of-list load.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((AbsListView.OnScrollListener) ptr).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Opens a tweet's row (as a tap on it) and returns its action buttons. */
	static View actions(ExpandableListView list, int group) {
		// Tapping a group expands it, and its action row becomes the visible child just after it.
		// This holds only while the group is on screen and the rows above it are collapsed.
		list.performItemClick(list.getChildAt(group), group, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(group + 1);
	}

	static int background(View v) {
		// Returns the resource the drawable was inflated from, so the tests compare drawable
		// resource ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static void dialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A call to the Twitter replacement as vuqio_demo. */
	static int twitter(String method, String path) throws Exception {
		// The token is appended with "?" or "&" depending on whether the path already has a query.
		// For example "friendships/create.json?screen_name=musica_viva" gains "&oauth_token=...".
		HttpURLConnection c = (HttpURLConnection) new URL(TwitterServer.BASE + "1.1/" + path
				+ (path.contains("?") ? "&" : "?") + "oauth_token=5001-token").openConnection();
		c.setRequestMethod(method);
		return c.getResponseCode();
	}

	static String twitterGet(String path) throws Exception {
		// The token is always appended with "&", so the path must already carry a query string.
		return ProgramScreenTest.fetch(TwitterServer.BASE + "1.1/" + path + "&oauth_token=5001-token");
	}

	/** Takes the network away; setting back what it returns restores it. */
	static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The old value is returned so that a later call can restore it.
		NetworkInfo old = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(info);
		return old;
	}

	@Test
	public void tweetsTabPagesBackToTheEndAndAsksToLogIn() throws Exception {
		PullToRefreshExpandableListView ptr = tweetsTab(programme());
		ExpandableListView list = ptr.getRefreshableView();
		List<String> shown = bodies(list);
		// The first page shows 10 of the 12 tweets, newest first.
		assertEquals(10, shown.size());
		assertEquals(NEWEST, shown.get(0));
		scrollToEnd(ptr);
		// The end-of-list load adds the last 2 tweets below the first 10 and leaves those 10
		// unchanged.
		waitFor(() -> bodies(list).size() == 12);
		assertEquals(shown, bodies(list).subList(0, 10));
		assertEquals("Hoy toca #NocheDeMusica en La 1", bodies(list).get(11));
		scrollToEnd(ptr);
		// Once every tweet is loaded, a further scroll adds a footer. Another scroll must not add
		// a second one.
		waitFor(() -> list.getFooterViewsCount() == 1);
		scrollToEnd(ptr);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getFooterViewsCount());

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// While logged out, a tap opens login instead of expanding the row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(list.isGroupExpanded(0));
	}

	@Test
	public void rowActionsRetweetFavouriteFollowAnswerAndOpenProfile() throws Exception {
		signInTwitter();
		ExpandableListView list = tweetsTab(programme()).getRefreshableView();
		View row = actions(list, 0);
		View retweet = row.findViewById(R.id.retweetTwitter);
		retweet.performClick();
		assertEquals(app().getString(R.string.retwittear), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The positive button retweets. On an already retweeted tweet the prompt offers undo, and
		// the positive button removes the retweet. The neutral button opens a quote prefilled with
		// the tweet.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("RT @musica_viva: " + NEWEST, TwitterServer.timeline("vuqio_demo").get(0));
		assertEquals(R.drawable.retweet_pushed, background(retweet));
		retweet.performClick();
		assertEquals(app().getString(R.string.deshacer_retweet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(TwitterServer.timeline("vuqio_demo").contains("RT @musica_viva: " + NEWEST));
		assertEquals(R.drawable.retweet, background(retweet));
		retweet.performClick();
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		Intent quote = nextStarted();
		assertEquals("\"@musica_viva: " + NEWEST + "\"", quote.getStringExtra("citar"));

		row.findViewById(R.id.favTwitter).performClick();
		// The favourite toggles on the server and is read back from the author's timeline.
		assertTrue(twitterGet("statuses/user_timeline.json?screen_name=musica_viva").contains("\"favorited\":true"));
		assertEquals(R.drawable.favourite_pushed, background(row.findViewById(R.id.favTwitter)));
		row.findViewById(R.id.favTwitter).performClick();
		assertFalse(twitterGet("statuses/user_timeline.json?screen_name=musica_viva").contains("\"favorited\":true"));

		row.findViewById(R.id.followTwitter).performClick();
		assertEquals(Arrays.asList("musica_viva"), TwitterServer.following("vuqio_demo"));
		assertEquals(R.drawable.follow_pushed, background(row.findViewById(R.id.followTwitter)));

		row.findViewById(R.id.answerTwitter).performClick();
		Intent answer = nextStarted();
		assertEquals(TwitterAnswerActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("@musica_viva", answer.getStringExtra("screen_name"));
		assertEquals(Arrays.asList("#NocheDeMusica"), answer.getStringArrayListExtra("mentions"));
		// The reply text is built from the screen name, the tweet's hashtags, the programme name
		// and the app's web string.
		assertEquals("@musica_viva #NocheDeMusica Noche de música " + app().getString(R.string.web_vuqio), ((EditText) open(
				TwitterAnswerActivity.class, answer).findViewById(R.id.textStatusTwitter)).getText().toString());

		list.getChildAt(0).findViewById(R.id.imageViewPerfilTwitter).performClick();
		Intent profile = nextStarted();
		assertEquals(ProfileTwitterActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("musica_viva", ((SocialPost) profile.getSerializableExtra("tweet")).getScreenName());
	}

	@Test
	public void infoTabSlidesTweetsAndShowsFaces() throws Exception {
		ActivityController<InformationActivity2> screen = Robolectric.buildActivity(InformationActivity2.class,
				ProgramScreenTest.programIntent(InformationActivity2.class, noche())).setup();
		InformationActivity2 info = screen.get();
		ViewPager pager = (ViewPager) info.findViewById(R.id.viewPagerInfo);
		GridView faces = (GridView) info.findViewById(R.id.gridUsersProgramInfo);
		waitFor(() -> pager.getAdapter() != null && faces.getAdapter() != null);
		// The tweet slideshow has 10 slides and the faces grid has 4 users.
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, info.findViewById(R.id.contentViewPagerTweets).getVisibility());
		assertEquals(4, faces.getAdapter().getCount());
		waitFor(() -> pager.getCurrentItem() == 1);

		// the slideshow stops while the screen is paused and goes on when it comes back
		screen.pause();
		// Waiting 5.5 s of real time while paused and then idling the looper shows that no step
		// happened during the pause.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		screen.resume();
		waitFor(() -> pager.getCurrentItem() == 2);
	}

	@Test
	public void followAndUnfollowAnAccountWithoutTweets() throws Exception {
		signInTwitter();
		TwitterController controller = new TwitterController(app());
		controller.follow("pepe_tele");
		assertEquals(Arrays.asList("pepe_tele"), TwitterServer.following("vuqio_demo"));
		controller.unfollow("pepe_tele");
		assertTrue(TwitterServer.following("vuqio_demo").isEmpty());
	}

	@Test
	public void writeTweetFromProgrammeSendsItAndTheFeedShowsIt() throws Exception {
		signInTwitter();
		InformationActivity2 info = programme();
		PullToRefreshExpandableListView ptr = tweetsTab(info);
		info.onOptionsItemSelected(new ActionMenuItem(info, 0, R.id.writeTweet, 0, 0, "Tweet"));
		ActivityController<TwitterAnswerActivity> screen = Robolectric.buildActivity(TwitterAnswerActivity.class, nextStarted())
				.setup();
		TwitterAnswerActivity write = screen.get();
		ExtendedEditText input = (ExtendedEditText) write.findViewById(R.id.textStatusTwitter);
		// The screen starts with the programme name and the app's web string.
		String text = "Noche de música " + app().getString(R.string.web_vuqio);
		assertEquals(text, input.getText().toString());
		assertEquals("@vuqio_demo", ProgramScreenTest.text(write, R.id.textScreenName));
		input.append(" ¡Qué bien!");
		input.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		// The counter is updated when the field is drawn. The appended " ¡Qué bien!" is 11
		// characters, so the count is 140 minus the original length minus 11.
		assertEquals(String.valueOf(140 - (text + " ¡Qué bien!").length()), input.getCountItem().getTitle());

		NetworkInfo online = network(null);
		// While offline, sending shows a popup and keeps the screen. Once online, sending finishes
		// it and posts to the timeline.
		write.onOptionsItemSelected(new ActionMenuItem(write, 0, R.id.send, 0, 0, "Enviar"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(write.isFinishing());
		network(online);
		write.onOptionsItemSelected(new ActionMenuItem(write, 0, R.id.send, 0, 0, "Enviar"));
		assertTrue(write.isFinishing());
		assertEquals(text + " ¡Qué bien!", TwitterServer.timeline("vuqio_demo").get(0));

		ProgramScreenTest.pull(ptr);
		// A pull puts the new tweet on top (11 rows), and scrolling to the end then loads the
		// remaining two (13).
		waitFor(() -> bodies(ptr.getRefreshableView()).size() == 11);
		assertEquals(text + " ¡Qué bien!", bodies(ptr.getRefreshableView()).get(0));
		scrollToEnd(ptr);
		waitFor(() -> bodies(ptr.getRefreshableView()).size() == 13);
	}

	@Test
	public void twitterProfileShowsUserFollowsAndInvites() throws Exception {
		signInTwitter();
		// Following first makes the profile show the unfollow state, which the tap below undoes.
		assertEquals(200, twitter("POST", "friendships/create.json?screen_name=musica_viva"));
		ExpandableListView list = tweetsTab(programme()).getRefreshableView();
		list.getChildAt(0).findViewById(R.id.imageViewPerfilTwitter).performClick();
		ProfileTwitterActivity profile = open(ProfileTwitterActivity.class, nextStarted());
		ExpandableListView tweets = (ExpandableListView) profile.findViewById(R.id.listOfTweets);
		waitFor(() -> tweets.getExpandableListAdapter() != null);
		assertEquals("Música Viva", ProgramScreenTest.text(profile, R.id.nameUserProfileTw));
		assertEquals("@musica_viva", ProgramScreenTest.text(profile, R.id.screenNameUserProfileTw));
		assertEquals("Conciertos y directos.", ProgramScreenTest.text(profile, R.id.infoUser));
		assertEquals(String.valueOf(TwitterServer.timeline("musica_viva").size()), ProgramScreenTest.text(profile, R.id.numTweets));
		assertEquals("5101", ProgramScreenTest.text(profile, R.id.numFollowers));
		assertEquals(TwitterServer.timeline("musica_viva"), bodies(tweets));
		View follow = profile.findViewById(R.id.seguir);
		assertEquals(R.drawable.selector_unfollow_profile, background(follow));
		follow.performClick();
		assertEquals(new ArrayList<String>(), TwitterServer.following("vuqio_demo"));
		assertEquals(R.drawable.selector_follow_profile, background(follow));
		profile.findViewById(R.id.invitar).performClick();
		assertEquals("@musica_viva te invito a ver Noche de música en #Vuqio", nextStarted().getStringExtra("citar"));

		View row = actions(tweets, 0);
		row.findViewById(R.id.retweetTwitter).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("RT @musica_viva: " + NEWEST, TwitterServer.timeline("vuqio_demo").get(0));
		row.findViewById(R.id.answerTwitter).performClick();
		assertEquals("@musica_viva", nextStarted().getStringExtra("screen_name"));
	}

	@Test
	public void shareSendsTheMessageToTwitterAndFacebook() throws Exception {
		signInTwitter();
		ActivityController<VuqeaActivity> screen = Robolectric.buildActivity(VuqeaActivity.class,
				new Intent(app(), VuqeaActivity.class).putExtra("Program", noche())).setup();
		VuqeaActivity share = screen.get();
		String text = ((EditText) share.findViewById(R.id.editText1)).getText().toString();
		assertEquals("Viendo \"Noche de música\" en " + app().getString(R.string.web_vuqio) + " #socialtv", text);
		View twitter = share.findViewById(R.id.chkTwitter), facebook = share.findViewById(R.id.chkFacebook);
		// Twitter starts checked because the user is signed in, and Facebook starts unchecked.
		assertEquals(R.drawable.tw_share_button_pushed, background(twitter));
		assertEquals(R.drawable.fb_share_button, background(facebook));
		facebook.performClick();
		Intent login = nextStarted();
		// Tapping Facebook while logged out opens login with "previous" set to 2.
		assertEquals(2, login.getIntExtra("previous", 0));
		LoginActivity loginScreen = open(LoginActivity.class, login);
		((android.widget.CheckBox) loginScreen.findViewById(R.id.checkBoxLogin)).setChecked(true);
		loginScreen.findViewById(R.id.buttonLoginFacebook).performClick();
		waitFor(() -> AppConfig.isFacebookLoggedIn(app()));
		// After a Facebook login, the screen refreshes its buttons on resume.
		screen.pause().resume();
		assertEquals(R.drawable.fb_share_button_pushed, background(facebook));
		twitter.performClick();
		// The second tap turns Twitter back on, so the send goes to both services.
		assertEquals(R.drawable.tw_share_button, background(twitter));
		twitter.performClick();

		share.onOptionsItemSelected(new ActionMenuItem(share, 0, R.id.send, 0, 0, "Enviar"));
		assertTrue(share.isFinishing());
		waitFor(() -> TwitterServer.timeline("vuqio_demo").contains(text));
		// The Facebook post is verified through the "Facebook" log tag, which carries the text as
		// its description.
		waitFor(() -> ShadowLog.getLogsForTag("Facebook").stream().anyMatch(l -> l.msg.contains("description=" + text)));
	}

	@Test
	public void twitterFaceOpensPrivateChatThatKeepsItsMessages() throws Exception {
		signInTwitter();
		InformationActivity2 info = programme();
		info.getSupportActionBar().getTabAt(2).select();
		// the Twitter faces; viewers of the programme's channel may show first
		waitFor(() -> info.findViewById(R.id.gridImage) != null
				&& ProgramScreenTest.texts(info.findViewById(R.id.gridImage)).contains("Música Viva"));
		GridView grid = (GridView) info.findViewById(R.id.gridImage);
		// Clicks the cell whose texts include the account's name.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (ProgramScreenTest.texts(grid.getChildAt(i)).contains("Música Viva")) grid.getChildAt(i).performClick();
		}
		Intent intent = nextStarted();
		ChatTwitterActivity chat = open(ChatTwitterActivity.class, intent);
		// The room id is set once the room is created or found in the background.
		waitFor(() -> chat.roomId != null);
		assertEquals("musica_viva", AppServer.snapshot().getAsJsonObject("rooms").getAsJsonObject(chat.roomId).get("twitter").getAsString());
		((EditText) chat.findViewById(R.id.editTextChat)).setText("¡Hola!");
		// The send button is the first view wired through android:onClick.
		ProgramScreenTest.clickable(chat.getWindow().getDecorView(), "DeclaredOnClickListener").get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("¡Hola!"), ProgramScreenTest.texts(chat.messagesContainer));
		waitFor(() -> AppServer.snapshot().getAsJsonObject("rooms").getAsJsonObject(chat.roomId).toString().contains("¡Hola!"));

		// Reopening with the same intent joins the same room and loads its one stored message.
		ChatTwitterActivity again = open(ChatTwitterActivity.class, intent);
		waitFor(() -> again.messagesContainer.getChildCount() == 1);
		assertEquals(chat.roomId, again.roomId);

		// with no room id, as a failed send leaves it, a tap on send loads the history again in place
		again.roomId = null;
		((EditText) again.findViewById(R.id.editTextChat)).setText("¿Hay alguien?");
		ProgramScreenTest.clickable(again.getWindow().getDecorView(), "DeclaredOnClickListener").get(0).performClick();
		waitFor(() -> again.roomId != null);
		synchronized (again) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Still one entry after the reload, so the reload replaced the history in place rather
		// than appending to it.
		assertEquals(Arrays.asList("¡Hola!"), ProgramScreenTest.texts(again.messagesContainer));
	}

	@Test
	public void twitterChatWithoutUserExtraShowsItsHeader() throws Exception {
		// The intent carries no user extra, only name, image, username, hashtag and a hash derived
		// from the signed-in user.
		ChatTwitterActivity chat = open(ChatTwitterActivity.class, new Intent(app(), ChatTwitterActivity.class)
				.putExtra("nombre", "Música Viva").putExtra("image", TwitterServer.BASE + "profile_images/musica_viva.png")
				.putExtra("username", "musica_viva").putExtra("hashtag", "#NocheDeMusica")
				.putExtra("hash", ChatTest.twitterChatHash(signInTwitter())));
		waitFor(() -> chat.titleView != null);
		assertEquals(View.VISIBLE, chat.userHeader.getVisibility());
	}

	@Test
	public void tweetStatusShowsTheTweetAndPostsItsText() throws Exception {
		signInTwitter();
		TweetStatusActivity status = open(TweetStatusActivity.class, new Intent(app(), TweetStatusActivity.class)
				.putExtra("name", "Música Viva").putExtra("screen_name", "musica_viva").putExtra("status", NEWEST)
				.putExtra("url_image", TwitterServer.BASE + "profile_images/musica_viva.png"));
		assertEquals("Música Viva", ProgramScreenTest.text(status, R.id.textViewNameStatusTwitter));
		assertEquals("@musica_viva", ProgramScreenTest.text(status, R.id.textStatusScreenNameTweet));
		assertEquals(NEWEST, ProgramScreenTest.text(status, R.id.textStatusCommentTwitter));
		// Enviar posts the shown tweet's text to the signed-in user's timeline and finishes the
		// screen.
		LoginTest.withText(status.getWindow().getDecorView(), "Enviar").performClick();
		assertTrue(status.isFinishing());
		assertEquals(NEWEST, TwitterServer.timeline("vuqio_demo").get(0));
	}

	@Test
	public void programmeWithoutTweetsShowsNoTweets() throws Exception {
		InformationActivity2 info = open(InformationActivity2.class, ProgramScreenTest.programIntent(InformationActivity2.class,
				ProgramScreenTest.yesterday("19:00", "20:00", "1107", "Telediario")));
		info.getSupportActionBar().setSelectedNavigationItem(1);
		waitFor(() -> info.findViewById(R.id.no_tweets) != null && info.findViewById(R.id.no_tweets).getVisibility() == View.VISIBLE);
		// With no tweets, the "no tweets" view is shown and the slideshow container is GONE.
		assertEquals(View.GONE, info.findViewById(R.id.contentViewPagerTweets).getVisibility());
	}
}
