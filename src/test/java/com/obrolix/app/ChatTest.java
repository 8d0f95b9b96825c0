/*
 * Checks the chat features end to end against the local server replacement: the main screen's and
 * a programme's grids of people to chat with, room creation when a user is tapped, pushes stored
 * in the app's SQLite database and shown as a notification, the conversation screen, and the
 * messages list with its context menu. Another user's device is played by posting to the server
 * directly (post, chatFrom). The pushes it queues are then handed to GCMIntentService
 * (deliverPushes), and the outcome is read back from the database (query) or the notification
 * (notified). Every wait goes through waitFor, because server answers reach the screens on the
 * main looper.
 */
package com.obrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolix.app.util.ChatHttpClient;
import com.obrolix.app.util.DesEncryptor;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.MediaItem;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.infotab.ChatGlobalFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

import stubs.server.AppServer;

/** The chat jobs: who to chat with (main screen, programme), rooms, the conversation, its pushes, the messages list. */
public class ChatTest extends AppTestSupport {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The main screen's CHAT tab once its first page is shown. */
	static GridView globalChat() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
		// Robolectric's TabHost keeps no tab indicator views to tap: the tab is chosen as its click would
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The grid is filled by a server answer, so the test waits until the view exists and holds
		// at least one item.
		waitFor(() -> main.findViewById(R.id.gridImageGlobal) != null && ((GridView) main.findViewById(R.id.gridImageGlobal)).getCount() > 0);
		return (GridView) main.findViewById(R.id.gridImageGlobal);
	}

	/** Names of the grid's Twitter faces (faces true) or app users. */
	static List<String> names(GridView grid, boolean faces) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			MediaItem item = (MediaItem) grid.getItemAtPosition(i);
			// Items keep the grid's order; faces picks which of the two kinds is returned, so a
			// grid of users followed by faces splits into two ordered lists.
			if (item.isTwitterUser() == faces) names.add(item.getDisplayName());
		}
		return names;
	}

	static View cell(GridView grid, String name) {
		// Only laid-out child views are searched, not every adapter item, so a name scrolled out
		// of view fails with an AssertionError.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_name)).getText().toString().equals(name)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** Push registration id of another user's device (DesEncryptor takes up to its first 20 characters). */
	static String regId(String name) {
		// Spaces become dashes, so a name "A B" gives "APA91b-A-B-0123456789abcdef". With the
		// 7-character prefix inside the 20 characters used, names must differ within their first
		// 13 characters to give distinct tokens.
		return "APA91b-" + name.replace(' ', '-') + "-0123456789abcdef";
	}

	/** What another user's device posts to the server (the user named in idField, its device id encrypted). */
	static String post(String path, String idField, String userId, String regId, JSONObject body) throws Exception {
		// The body is changed in place: the user id under idField and the encrypted device id
		// under the auth key are added before it is sent.
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.serverUrl + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.put(idField, userId).put(AppConfig.AUTH_TOKEN_KEY, DesEncryptor.encrypt(regId)).toString().getBytes("UTF-8"));
		}
		// The "\A" delimiter makes the whole response one token. getInputStream throws on an HTTP
		// error status, so a refused post fails the test.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** A user on another device who opens a room with me and writes in it (pushes delivered); returns {user, room}. */
	static String[] chatFrom(String name, String me, String... texts) throws Exception {
		String regId = regId(name);
		String user = AppServer.signUp(name, regId);
		// The response body of room/create is the new room's id, and it is used as such below and
		// in the database queries.
		String room = post("room/create", "userCreate", user, regId, new JSONObject().put("users", new JSONArray().put(me)));
		for (String text : texts) AppServer.chat(user, room, text);
		deliverPushes();
		// With no texts the only push is the room's creation, which shows no notification, so the
		// wait is on the Chats row instead. Otherwise it waits until the notification shows the
		// last text sent.
		waitFor(() -> texts.length == 0 ? query("SELECT title FROM Chats WHERE id_chat=?", room) != null
				: texts[texts.length - 1].equals(notified()));
		return new String[] { user, room };
	}

	/** Hands the pushes queued for this device to the GCM service, as the GCM receiver does. */
	static void deliverPushes() {
		List<Map<String, String>> pushes = AppServer.takePushes(REG_ID);
		// A call with nothing queued fails here, so every caller must have made the server push to
		// this device first.
		assertFalse(pushes.isEmpty());
		// ChatDatabase is opened and closed once before any push is handled. query() opens
		// vuqio.db with flags 0, which does not create a missing file.
		new ChatDatabase(app()).close();
		// One service instance handles every push. Each push becomes a RECEIVE intent with its
		// key-value pairs as extras, and the pushes are handled in the order the server queued
		// them.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class).create();
		for (Map<String, String> push : pushes) {
			Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
			for (Map.Entry<String, String> e : push.entrySet()) intent.putExtra(e.getKey(), e.getValue());
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	/** First column of the first row of a query on the app's database, or null. */
	static String query(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("vuqio.db").getPath(), null, 0);
		try (Cursor c = db.rawQuery(sql, args)) {
			// Only the first column of the first row is read, as a string; no rows gives null. The
			// cursor closes before the database in the finally block.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Text of the notification shown (every push shows under the same id), or null. */
	static String notified() {
		// Only the first notification is read. With every push under one id, it is the latest one
		// shown.
		return notifications().isEmpty() ? null : notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	static void runLooperFor(ViewGroup scrolling, int ms) {
		// Each step advances the main looper's clock by one 16 ms frame and calls computeScroll so
		// a smooth scroll moves on. Integer division drops the remainder: 800 ms gives 50 steps.
		for (int i = 0; i < ms / 16; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			scrolling.computeScroll();
		}
	}

	@Test
	public void globalChatTabListsAppUsersThenFaces() throws Exception {
		signInTwitter();
		GridView grid = globalChat();
		// The faces come from a later answer than the users, so the test waits for them before
		// checking that the progress dialog has gone.
		waitFor(() -> names(grid, true).size() > 0);
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("Lucía Martín", "Carlos Vega", "Jorge Pardo", "Álvaro Rey", "Marta Gil", "Nuria Sol"),
				names(grid, false));
		assertEquals(6, names(grid, true).size());
		// Position 6 comes right after the six users, so faces only follow the users.
		assertTrue(((MediaItem) grid.getItemAtPosition(6)).isTwitterUser());
	}

	/** 48 users a page by last activity, me left out, then the Twitter faces until a page comes back empty. */
	@Test
	public void globalChatPagesUsersThenFacesOnScroll() throws Exception {
		signInTwitter();
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 50; i++) {
			// Each new user goes to the front of expected, because the grid lists the most
			// recently active first.
			expected.add(0, "Usuario " + i);
			AppServer.signUp("Usuario " + i, "APA91b-user-" + i);
			// The 2 ms pause gives every sign-up a distinct time, so the order by activity has no
			// ties.
			Thread.sleep(2);
		}
		GridView grid = globalChat();
		assertEquals(expected.subList(0, 48), names(grid, false));

		// Selecting the last item scrolls to the end of the grid, and the wait is for a next page
		// to arrive.
		grid.setSelection(grid.getCount() - 1);
		waitFor(() -> grid.getCount() > 48);
		// The second page holds the last 2 of the 50 new users and then the six users of the stub
		// data, 56 in all.
		expected.addAll(Arrays.asList("Lucía Martín", "Carlos Vega", "Jorge Pardo", "Álvaro Rey", "Marta Gil", "Nuria Sol"));
		assertEquals(expected, names(grid, false));

		grid.setSelection(grid.getCount() - 1);
		waitFor(() -> names(grid, true).size() == 6);
		grid.setSelection(grid.getCount() - 1);
		// A page of faces that comes back empty clears the static
		// ChatGlobalFragment.scrollEnabled, so a third scroll to the end is needed before the
		// total is final.
		waitFor(() -> !ChatGlobalFragment.scrollEnabled);
		// 56 users plus 6 faces, with the signed-in user left out.
		assertEquals(56 + 6, grid.getCount());
	}

	/** The "Program" extra the guide gives the programme screen, for the airing of a programme today at a time (UTC). */
	static ProgramSchedule programme(String serviceId, String programmeId, String title, String hashtags, String hhmm) {
		SimpleDateFormat day = new SimpleDateFormat("yyMMdd");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		String image = AppServer.BASE + "img/programmes/" + programmeId + ".png";
		// Start and end are both now; what ties the extra to a broadcast is the last argument. For
		// example, service "4" at "1330" gives "4", today's six-digit UTC day, then "1330".
		ProgramSchedule p = new ProgramSchedule(programmeId, title, "", "Cuatro", new Date(), new Date(), image, image,
				AppServer.BASE + "icons/" + serviceId + ".png", serviceId, serviceId + day.format(new Date()) + hhmm);
		p.setHashtags(hashtags);
		p.buildTimeRange();
		return p;
	}

	static ViewGroup programmeChatTab(ProgramSchedule p) throws Exception {
		InformationActivity2 info = open(InformationActivity2.class, new Intent(app(), InformationActivity2.class).putExtra("Program", p));
		// Action bar tab index 2 is the chat tab. Its grid view exists only once that tab has been
		// built, hence the wait.
		info.getSupportActionBar().getTabAt(2).select();
		waitFor(() -> info.findViewById(R.id.gridImage) != null);
		// The grid's parent is returned so tests can also reach titleChat and no_chats beside it.
		return (ViewGroup) info.findViewById(R.id.gridImage).getParent();
	}

	@Test
	public void programmeChatTabListsViewersThenFaces() throws Exception {
		signInTwitter();
		for (String name : new String[] { "Beto Ruiz", "Carla Soto" }) {
			String regId = regId(name);
			// Each viewer reports programme 1404 as what it is watching, posting as its own
			// device.
			post("api/programcurrent", AppConfig.KEY_USER_ID, AppServer.signUp(name, regId), regId,
					new JSONObject().put(AppConfig.KEY_PROGRAM, "1404"));
		}
		ViewGroup tab = programmeChatTab(programme("4", "1404", "Deportes Cuatro", "#DeportesCuatro", "1330"));
		GridView grid = (GridView) tab.findViewById(R.id.gridImage);
		waitFor(() -> names(grid, true).size() == 1);
		assertEquals("Gente viendo el programa cerca:", ((TextView) tab.findViewById(R.id.titleChat)).getText().toString());
		// The viewers come in reverse order of their posts, the later poster first.
		assertEquals(Arrays.asList("Carla Soto", "Beto Ruiz"), names(grid, false));
		assertEquals(View.GONE, tab.findViewById(R.id.no_chats).getVisibility());
	}

	@Test
	public void programmeChatTabListsASingleViewer() throws Exception {
		// No one is signed in on this device here: the grid still lists a viewer when logged out.
		post("api/programcurrent", AppConfig.KEY_USER_ID, AppServer.signUp("Beto Ruiz", regId("Beto Ruiz")), regId("Beto Ruiz"),
				new JSONObject().put(AppConfig.KEY_PROGRAM, "1404"));
		GridView grid = (GridView) programmeChatTab(programme("4", "1404", "Deportes Cuatro", "#DeportesCuatro", "1330"))
				.findViewById(R.id.gridImage);
		waitFor(() -> names(grid, true).size() == 1);
		assertEquals(Arrays.asList("Beto Ruiz"), names(grid, false));
	}

	@Test
	public void programmeChatTabWithNobodyShowsNoChats() throws Exception {
		signInTwitter();
		ViewGroup tab = programmeChatTab(programme("4", "1405", "Viajeros", "#Viajeros", "1500"));
		waitFor(() -> tab.findViewById(R.id.no_chats).getVisibility() == View.VISIBLE);
		// A count of 0 means no faces are listed either when nobody watches.
		assertEquals(0, ((GridView) tab.findViewById(R.id.gridImage)).getCount());
	}

	@Test
	public void tappingAppUserLoggedOutAsksToLogIn() throws Exception {
		GridView grid = globalChat();
		// Discards an intent queued while the screen opened, if any, so the next call returns the
		// one the tap starts.
		nextStarted();
		cell(grid, "Carlos Vega").performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// 3 is the extra the login screen receives, together with the tapped user, so it can come
		// back to this chat.
		assertEquals(3, login.getIntExtra("previous", 0));
		assertEquals("Carlos Vega", ((MediaItem) login.getSerializableExtra("user")).getDisplayName());
	}

	@Test
	public void tappingAppUserCreatesRoomAndOpensChat() throws Exception {
		String me = signInTwitter();
		String other = AppServer.signUp("Beto Ruiz", regId("Beto Ruiz"));
		GridView grid = globalChat();
		nextStarted();
		cell(grid, "Beto Ruiz").performClick();
		// the tap returns at once: the room is created off the main thread
		assertNull(nextStarted());
		// A one-element array holds the intent so the lambda, which can only capture effectively
		// final locals, can store it.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		Intent chat = started[0];
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		String room = chat.getStringExtra("idChat");
		// The creator is listed first among the room's members.
		assertEquals("[\"" + me + "\",\"" + other + "\"]",
				AppServer.snapshot().getAsJsonObject("rooms").getAsJsonObject(room).get("members").toString());
		assertEquals("Beto Ruiz", query("SELECT title FROM Chats WHERE id_chat=?", room));
		// The other member's device is told of the new room through a push with collapse_key
		// update_chat.
		assertEquals("update_chat", AppServer.takePushes(regId("Beto Ruiz")).get(0).get("collapse_key"));
		ChatActivity activity = open(ChatActivity.class, chat);
		assertEquals("Beto Ruiz", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.name)).getText());
		assertEquals(0, activity.messagesContainer.getChildCount());
	}

	@Test
	public void chatPushesStoreConversationAndNotify() throws Exception {
		String me = signInTwitter();
		String[] beto = chatFrom("Beto Ruiz", me);
		assertNull(query("SELECT message FROM Messages WHERE id_chat=?", beto[1]));
		// Creating the room alone stores no message and leaves the unread count at "0".
		assertEquals("0", query("SELECT newmessages FROM Chats WHERE id_chat=?", beto[1]));
		assertTrue(notifications().isEmpty());

		AppServer.chat(beto[0], beto[1], "¿Vemos el partido?");
		deliverPushes();
		waitFor(() -> notified() != null);
		assertEquals("¿Vemos el partido?", query("SELECT message FROM Messages WHERE id_chat=? AND user_from=?", beto[1], beto[0]));
		// The matching row exists only if last_message was updated and the chat was marked unread
		// with newmessages=1.
		assertEquals("¿Vemos el partido?", query("SELECT last_message FROM Chats WHERE id_chat=? AND newmessages=1", beto[1]));
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the notification opens the messages list with pushMessages set.
		assertTrue(open.getBooleanExtra("pushMessages", false));
	}

	@Test
	public void chatShowsMessagesAndScrollsToOneArrivingByPush() throws Exception {
		String me = signInTwitter();
		String[] texts = new String[30];
		for (int i = 0; i < texts.length; i++) texts[i] = "Mensaje " + i;
		String[] beto = chatFrom("Beto Ruiz", me, texts);
		// A message of the signed-in user is added straight to the database, after the 30 received
		// ones.
		new ChatDatabase(app()).insertMessage(beto[1], me, "¡Hola!", "6", "texto", true);

		MessagesActivity messages = open(MessagesActivity.class, new Intent(app(), MessagesActivity.class));
		shadowOf((ListView) messages.findViewById(R.id.listMessages)).performItemClick(0);
		ChatActivity chat = open(ChatActivity.class, nextStarted());
		ViewGroup bubbles = chat.messagesContainer;
		// 30 received messages plus the one inserted give 31 bubbles, oldest first.
		assertEquals(31, bubbles.getChildCount());
		assertEquals("Mensaje 0", ((TextView) bubbles.getChildAt(0)).getText().toString());
		// The signed-in user's own message is the last bubble and sits on the right.
		assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) bubbles.getChildAt(30).getLayoutParams()).gravity);

		AppServer.chat(beto[0], beto[1], "¿Sigues ahí?");
		deliverPushes();
		waitFor(() -> "¿Sigues ahí?".equals(notified()));
		// The looper clock is advanced 3 s before the new bubble is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(32, bubbles.getChildCount());
		assertEquals("¿Sigues ahí?", ((TextView) bubbles.getChildAt(31)).getText().toString());
		runLooperFor(chat.scrollView, 800);
		// Scrolled to the end, scrollY equals the content height minus the visible height of the
		// scroll view.
		assertEquals(bubbles.getHeight() - chat.scrollView.getHeight(), chat.scrollView.getScrollY());
	}

	@Test
	public void messagesListOpensUnreadChat() throws Exception {
		String me = signInTwitter();
		String[] beto = chatFrom("Beto Ruiz", me, "¿Vemos el partido?");
		// The messages list is opened with the intent the notification would start.
		MessagesActivity messages = open(MessagesActivity.class, shadowOf(notifications().get(0).contentIntent).getSavedIntent());
		ListView list = (ListView) messages.findViewById(R.id.listMessages);
		TextView name = (TextView) list.getChildAt(0).findViewById(R.id.textViewNameMessage);
		assertEquals("Beto Ruiz", name.getText().toString());
		assertEquals("¿Vemos el partido?", ((TextView) list.getChildAt(0).findViewById(R.id.textCommentMessage)).getText().toString());
		// This colour on the name marks the chat as having unread messages.
		assertEquals(Color.parseColor("#0AACE0"), name.getCurrentTextColor());

		shadowOf(list).performItemClick(0);
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(beto[1], chat.getStringExtra("idChat"));
		assertEquals("Beto Ruiz", chat.getStringExtra("nombre"));
		// Opening the chat from the list resets its unread count to "0" in the database.
		assertEquals("0", query("SELECT newmessages FROM Chats WHERE id_chat=?", beto[1]));

		messages.onBackPressed();
		// Back from the list starts the main screen and finishes the list.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(messages.isFinishing());
	}

	static int row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.textViewNameMessage)).getText().toString().equals(name)) return i;
		}
		throw new AssertionError("no row " + name);
	}

	static void contextMenu(ListView list, int position, String option) {
		// A long press opens the options dialog. The option is found by its text and clicked, and
		// the main looper is idled so its handler runs before returning.
		list.getChildAt(position).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView options = menu.getListView();
		for (int i = 0; i < options.getCount(); i++) {
			if (option.equals(String.valueOf(options.getItemAtPosition(i)))) {
				shadowOf(options).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	@Test
	public void messagesListBlocksAndDeletes() throws Exception {
		String me = signInTwitter();
		String[] beto = chatFrom("Beto Ruiz", me, "Hola");
		String[] carla = chatFrom("Carla Soto", me, "Buenas");
		MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
		shadowOf(main.drawerList).performItemClick(1);
		MessagesActivity messages = open(MessagesActivity.class, nextStarted());
		ListView list = (ListView) messages.findViewById(R.id.listMessages);
		assertEquals(2, list.getCount());

		contextMenu(list, row(list, "Beto Ruiz"), "Bloquear usuario");
		// Blocking asks for confirmation; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Borrado el chat con: Beto Ruiz", ShadowToast.getTextOfLatestToast());
		assertNull(query("SELECT id_chat FROM Messages WHERE id_chat=?", beto[1]));
		// The ban reaches the server asynchronously, so the test waits until the server's users
		// show the blocked user in a banned list.
		waitFor(() -> AppServer.snapshot().getAsJsonArray("users").toString().contains("\"banned\":[\"" + beto[0] + "\"]"));
		AppServer.chat(beto[0], beto[1], "¿Por qué?");
		// After the ban, a message from the blocked user queues no push for this device.
		assertTrue(AppServer.takePushes(REG_ID).isEmpty());

		shadowOf(Looper.getMainLooper()).idle();
		// With the blocked chat gone, the remaining chat is now at position 0.
		contextMenu(list, 0, "Borrar");
		assertEquals("Borrado el chat con: Carla Soto", ShadowToast.getTextOfLatestToast());
		assertNull(query("SELECT id_chat FROM Chats WHERE id_chat=?", carla[1]));
		assertEquals(0, list.getCount());
	}

	/** The "hash" a private chat with a Twitter account posts, for the user signed in. */
	static HashMap<Object, Object> twitterChatHash(String me) {
		// The members list holds only the signed-in user, because the other side of the chat is a
		// Twitter account rather than an app user.
		HashMap<Object, Object> hash = new HashMap<Object, Object>();
		hash.put("userCreate", me);
		hash.put(AppConfig.AUTH_PARAM, DesEncryptor.encrypt(REG_ID));
		hash.put("users", new ArrayList<String>(Arrays.asList(me)));
		return hash;
	}

	@Test
	public void twitterChatMessageKeepsItsCharactersAndARefusalGivesNoRoom() throws Exception {
		HashMap<Object, Object> hash = twitterChatHash(signInTwitter());
		ChatHttpClient client = new ChatHttpClient(app());
		String room = client.postChatMessage(AppConfig.SERVER_URL + "room/create", "Música Viva", "musica_viva", "", "Привет € 你好", "#NocheDeMusica", hash);
		// Cyrillic, the euro sign and CJK characters must reach the server's room unchanged.
		assertTrue(AppServer.snapshot().getAsJsonObject("rooms").getAsJsonObject(room).toString().contains("Привет € 你好"));
		// The same hash is reused with a device the server does not know, and postChatMessage then
		// returns null instead of a room id.
		hash.put(AppConfig.AUTH_PARAM, DesEncryptor.encrypt("APA91b-unknown-device"));
		assertNull(client.postChatMessage(AppConfig.SERVER_URL + "room/create", "Música Viva", "musica_viva", "", "Hola", "#NocheDeMusica", hash));
	}

	@Test
	public void messagesListOpensTwitterChat() throws Exception {
		String me = signInTwitter();
		HashMap<Object, Object> hash = twitterChatHash(me);
		String avatar = AppServer.BASE + "img/twitter/musica_viva.png";
		ChatHttpClient client = new ChatHttpClient(app());
		// Two posts are made to one account, the first with an empty message and the second with
		// text. The list then opens the Twitter chat screen from its first row, carrying the
		// account, hashtag and avatar.
		client.postChatMessage(AppConfig.SERVER_URL + "room/create", "Música Viva", "musica_viva", avatar, "", "#NocheDeMusica", hash);
		client.postChatMessage(AppConfig.SERVER_URL + "room/create", "Música Viva", "musica_viva", avatar, "¡Qué directo!", "#NocheDeMusica", hash);

		MessagesActivity messages = open(MessagesActivity.class, new Intent(app(), MessagesActivity.class));
		shadowOf((ListView) messages.findViewById(R.id.listMessages)).performItemClick(0);
		Intent chat = nextStarted();
		assertEquals(ChatTwitterActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("musica_viva", chat.getStringExtra("username"));
		assertEquals("#NocheDeMusica", chat.getStringExtra("hashtag"));
		MediaItem user = (MediaItem) chat.getSerializableExtra("user");
		assertEquals("Música Viva", user.getDisplayName());
		assertEquals(avatar, user.getAvatarUrl());
	}
}
