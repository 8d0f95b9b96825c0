// Part of the app's server replacement (AppServer): app users to chat with (all, or those on a
// programme), Twitter faces, a broadcast's tweet feed (with the tweets the app caches after posting),
// chat rooms with app users (their messages pushed to the other members) and "private" Twitter chats.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stubs.server.AppServer.User;
import stubs.server.Data.Broadcast;
import stubs.server.Http.Req;
import stubs.server.Http.Res;

class Social {

	static final int USERS_PAGE = 48, FEED_PAGE = 10;

	static void routes(Http.Router r) {
		r.on("GET", "/api/users", Social::users);
		r.on("GET", "/api/broadcast/faces(?:/([^/]+))?", Social::faces);
		r.on("GET", "/api/broadcast/feeds/([^/]+)", Social::feed);
		r.on("POST", "/api/broadcast/feeds/([^/]+)", Social::cacheTweet);
		r.on("POST", "/room/create", Social::createRoom);
		r.on("POST", "/room/chat/twiiter", Social::twitterChat);
	}

	/** The programme a user is on: the one reported, or for the data's users their channel's. */
	static String currentProgram(User u, long now) {
		if (u.program != null) {
			return u.regId == null ? null : u.program;
		}
		JsonObject channel = u.channel == null ? null : AppServer.data.channel(u.channel);
		if (channel == null || !u.online) {
			return null;
		}
		List<Broadcast> on = AppServer.data.between(channel, now, now + 1);
		return on.isEmpty() ? null : on.get(0).programId;
	}

	/** Users by last activity, 48 a page; ?program= keeps those on it; before (or time) pages back. */
	private static Res users(Req req) {
		String program = req.param("program");
		String cursor = !req.param("before").isEmpty() ? req.param("before") : req.param("time");
		long before = cursor.isEmpty() || cursor.equals("0") ? Long.MAX_VALUE : Long.parseLong(cursor);
		long now = System.currentTimeMillis();
		List<User> list = new ArrayList<User>();
		synchronized (AppServer.st) {
			for (User u : AppServer.st.users.values()) {
				if (u.lastActive < before && (program.isEmpty() || program.equals(currentProgram(u, now)))) {
					list.add(u);
				}
			}
		}
		list.sort((a, b) -> Long.compare(b.lastActive, a.lastActive));
		JsonArray faces = new JsonArray();
		String least = cursor.isEmpty() ? "0" : cursor;
		for (User u : list.subList(0, Math.min(USERS_PAGE, list.size()))) {
			JsonObject o = Http.obj("id", u.id, "name", u.name, "urlImage", u.image, "online",
					u.online || u.regId != null, "modified_at", String.valueOf(u.lastActive));
			if (!u.facebookId.isEmpty()) {
				o.addProperty("idFacebook", u.facebookId);
			}
			faces.add(o);
			least = String.valueOf(u.lastActive);
		}
		return Http.json(Http.obj("faces", faces, "least_recent_time", least));
	}

	static JsonObject twitterUser(String screenName) {
		for (JsonElement e : AppServer.data.tweetData.getAsJsonArray("users")) {
			if (Data.str(e.getAsJsonObject(), "screen_name").equals(screenName)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A data tweet in the feed's form. */
	static JsonObject feedTweet(JsonObject t) {
		JsonObject user = twitterUser(Data.str(t, "user"));
		long id = t.get("id").getAsLong();
		boolean image = t.has("image") && t.get("image").getAsBoolean();
		return Http.obj("text", Data.str(t, "text"), "url_https", TwitterServer.avatar(Data.str(user, "screen_name")),
				"screen_name", Data.str(user, "screen_name"), "real_user", Data.str(user, "name"), "twitter_id", id, "date",
				Data.iso(t.get("time").getAsLong()), "url_image", image ? AppServer.BASE + "img/tweets/" + id + ".png" : "");
	}

	/** Authors of tweets (of a broadcast, or all), by their latest tweet; before pages back. */
	private static Res faces(Req req) {
		Broadcast b = req.group(1) == null ? null : AppServer.data.broadcast(req.group(1));
		if (req.group(1) != null && b == null) {
			return Http.error(404, "No broadcast");
		}
		List<JsonObject> tweets = new ArrayList<JsonObject>();
		if (b != null) {
			tweets.addAll(AppServer.tweets(b));
		} else {
			for (JsonObject t : AppServer.data.tweets) {
				tweets.add(feedTweet(t));
			}
		}
		Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
		Map<String, Long> times = new LinkedHashMap<String, Long>();
		for (JsonObject t : tweets) {
			long time = Data.utcTime(Data.str(t, "date"));
			String sn = Data.str(t, "screen_name");
			if (!times.containsKey(sn) || times.get(sn) < time) {
				times.put(sn, time);
				latest.put(sn, t);
			}
		}
		String cursor = req.param("before");
		long before = cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
		int limit = req.param("limit").isEmpty() ? USERS_PAGE : Integer.parseInt(req.param("limit"));
		List<String> names = new ArrayList<String>(times.keySet());
		names.removeIf(sn -> times.get(sn) >= before);
		names.sort((x, y) -> Long.compare(times.get(y), times.get(x)));
		JsonArray faces = new JsonArray();
		String least = cursor.isEmpty() ? "0" : cursor;
		for (String sn : names.subList(0, Math.min(limit, names.size()))) {
			JsonObject t = latest.get(sn);
			String hashtag = Data.str(t, "text").replaceAll("(?s).*?(#[\\p{L}\\p{N}_]+).*", "$1");
			faces.add(Http.obj("screen_name", sn, "real_name", Data.str(t, "real_user"), "profile_image_url",
					Data.str(t, "url_https"), "keyword", hashtag.startsWith("#") ? hashtag : ""));
			least = String.valueOf(times.get(sn));
		}
		return Http.json(Http.obj("faces", faces, "least_recent_updated_at", least));
	}

	/** First page, ?after= (newer than an id) or ?before=&limit= (older than an id). */
	private static Res feed(Req req) {
		Broadcast b = AppServer.data.broadcast(req.group(1));
		if (b == null) {
			return Http.error(404, "No broadcast");
		}
		List<JsonObject> page = new ArrayList<JsonObject>();
		String after = req.param("after"), before = req.param("before");
		int limit = req.param("limit").isEmpty() ? (after.isEmpty() ? FEED_PAGE : 100) : Integer.parseInt(req.param("limit"));
		for (JsonObject t : AppServer.tweets(b)) {
			long id = t.get("twitter_id").getAsLong();
			if (page.size() < limit && (after.isEmpty() || id > Long.parseLong(after))
					&& (before.isEmpty() || id < Long.parseLong(before))) {
				page.add(t);
			}
		}
		JsonArray tweets = new JsonArray();
		page.forEach(tweets::add);
		return Http.json(Http.obj("tweets", tweets, "more_recent_id", page.isEmpty() ? "" : Data.str(page.get(0), "twitter_id"),
				"least_recent_id", page.isEmpty() ? "" : Data.str(page.get(page.size() - 1), "twitter_id")));
	}

	/** The app posts the raw Twitter status of a tweet it sent about the broadcast. */
	private static Res cacheTweet(Req req) throws Exception {
		Broadcast b = AppServer.data.broadcast(req.group(1));
		JsonObject status = req.json();
		if (b == null || !status.has("id") || !status.has("user")) {
			return Http.error(b == null ? 404 : 400, "No broadcast or status");
		}
		JsonObject user = status.getAsJsonObject("user");
		long time = Data.utc("EEE MMM dd HH:mm:ss Z yyyy").parse(Data.str(status, "created_at")).getTime();
		JsonObject tweet = Http.obj("text", Data.str(status, "text"), "url_https", Data.str(user, "profile_image_url_https"),
				"screen_name", Data.str(user, "screen_name"), "real_user", Data.str(user, "name"), "twitter_id",
				status.get("id").getAsLong(), "date", Data.iso(time), "url_image", "");
		synchronized (AppServer.st) {
			List<JsonObject> list = AppServer.st.postedTweets.computeIfAbsent(b.id, k -> new ArrayList<JsonObject>());
			list.removeIf(t -> t.get("twitter_id").equals(tweet.get("twitter_id")));
			list.add(tweet);
		}
		return Http.json(Http.obj("broadcast_id", b.id, "twitter_id", tweet.get("twitter_id")));
	}

	private static List<String> members(Req req) {
		List<String> ids = new ArrayList<String>();
		JsonElement users = req.json().get("users");
		if (users != null && users.isJsonArray()) {
			// a Twitter face has no app user id: its chat lists none
			users.getAsJsonArray().forEach(e -> {
				if (!e.isJsonNull()) ids.add(e.getAsString());
			});
		}
		return ids;
	}

	/** A room of the creator and "users" (the same one again for the same people); answers its id. */
	private static Res createRoom(Req req) {
		synchronized (AppServer.st) {
			User u = Accounts.auth(req, "userCreate");
			if (u == null) {
				return Http.error(401, "Unknown session");
			}
			TreeSet<String> people = new TreeSet<String>(members(req));
			for (String other : people) {
				User o = AppServer.st.users.get(other);
				if (o == null || u.banned.contains(other) || o.banned.contains(u.id)) {
					return Http.error(403, "Unknown or blocked user " + other);
				}
			}
			people.add(u.id);
			for (JsonObject room : AppServer.st.rooms.values()) {
				if (!room.has("twitter") && room.get("members").toString().equals(Http.GSON.toJson(people))) {
					return Http.text(200, "text/plain; charset=utf-8", Data.str(room, "id"));
				}
			}
			String id = String.valueOf(AppServer.st.seq.incrementAndGet());
			AppServer.st.rooms.put(id, Http.obj("id", id, "creator", u.id, "members", people, "messages", new JsonArray()));
			for (String other : people) {
				User o = AppServer.st.users.get(other);
				if (o != u && o.regId != null) {
					Accounts.queue(o.regId, "collapse_key", "update_chat", "userId", u.id, "name", u.name, "url_image", u.image,
							"chat_id", id);
				}
			}
			return Http.text(200, "text/plain; charset=utf-8", id);
		}
	}

	/** An app user writes in a room: the message is kept and pushed to the members who have not blocked the writer. */
	static void say(String fromId, String chatId, String text) {
		synchronized (AppServer.st) {
			JsonObject room = AppServer.st.rooms.get(chatId);
			User from = AppServer.st.users.get(fromId);
			if (room == null || from == null || room.has("twitter")) {
				throw new IllegalArgumentException("No chat room " + chatId + " or user " + fromId);
			}
			from.lastActive = System.currentTimeMillis();
			room.getAsJsonArray("messages").add(Http.obj("from", fromId, "text", text, "date", Data.iso(from.lastActive)));
			for (JsonElement member : room.getAsJsonArray("members")) {
				User to = AppServer.st.users.get(member.getAsString());
				if (to != from && to.regId != null && !to.banned.contains(fromId)) {
					Accounts.queue(to.regId, "collapse_key", "chat", "myId", to.id, "userId", from.id, "chatId", chatId,
							"urlImage", from.image, "name_encoding", encode(from.name), "title_encoding", encode(from.name),
							"subtitle_encoding", encode(text), "message_encoding", encode(text));
				}
			}
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** The user's room with a Twitter account ("username"): created with an empty "mesage", else the message is added. */
	private static Res twitterChat(Req req) {
		synchronized (AppServer.st) {
			User u = Accounts.auth(req, "userCreate");
			String screenName = req.field("username");
			if (u == null || screenName.isEmpty()) {
				return u == null ? Http.error(401, "Unknown session") : Http.error(400, "Missing username");
			}
			JsonObject room = null;
			for (JsonObject r : AppServer.st.rooms.values()) {
				if (Data.str(r, "creator").equals(u.id) && Data.str(r, "twitter").equals(screenName)) {
					room = r;
				}
			}
			if (room == null) {
				String id = String.valueOf(AppServer.st.seq.incrementAndGet());
				room = Http.obj("id", id, "creator", u.id, "twitter", screenName, "hashtag", req.field("hashtag"), "image",
						req.field("url_image"), "members", members(req), "messages", new JsonArray());
				AppServer.st.rooms.put(id, room);
			}
			if (!req.field("mesage").isEmpty()) {
				room.getAsJsonArray("messages").add(Http.obj("from", u.id, "text", req.field("mesage"), "date",
						Data.iso(System.currentTimeMillis())));
			}
			u.lastActive = System.currentTimeMillis();
			return Http.text(200, "text/plain; charset=utf-8", Data.str(room, "id"));
		}
	}
}
