// Replacement for the app's own server (backend.example:6200, reached through stubs/hosts): guide
// slots, popularity, programme details, tags, app config, IPTV provider/links/streams/script, logs,
// placeholder images; accounts and alarms are in Accounts, chat users, faces, feeds and rooms in
// Social. Answers are computed from the data in stubs/data and the state kept in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldeto.vuqio.feed.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.cryptonode.jncryptor.AES256JNCryptor;

import stubs.server.Data.Broadcast;
import stubs.server.Http.Req;
import stubs.server.Http.Res;

public class AppServer {

	public static final int PORT = 6200;
	public static final String BASE = "http://backend.example:" + PORT + "/";
	private static final int WINDOW = 3 * 60;

	/** An app user: from users.json or signed up through a login. */
	static class User {
		String id, name = "", image = "", biography = "", regId, session = "";
		String twitterId = "", twitterName = "", facebookId = "", email = "";
		String channel, program;
		boolean online;
		long lastActive;
		Set<String> banned = new HashSet<String>();
	}

	/** Everything the server learns while it runs; replaced at each start. */
	static class State {
		final Map<String, User> users = new LinkedHashMap<String, User>();
		/** Push registration id of a signed-in device to its user id. */
		final Map<String, String> devices = new HashMap<String, String>();
		final Set<String> pushDevices = new HashSet<String>();
		final List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();
		final Map<String, Set<String>> checkins = new HashMap<String, Set<String>>();
		final Map<String, List<JsonObject>> postedTweets = new HashMap<String, List<JsonObject>>();
		final Map<String, JsonObject> alarms = new LinkedHashMap<String, JsonObject>();
		final Map<String, JsonObject> follows = new LinkedHashMap<String, JsonObject>();
		final Map<String, JsonObject> rooms = new LinkedHashMap<String, JsonObject>();
		final List<JsonObject> logs = new ArrayList<JsonObject>();
		final List<JsonObject> errors = new ArrayList<JsonObject>();
		final Set<String> offlineStreams = new HashSet<String>();
		final Map<String, String> blobs = new HashMap<String, String>();
		final AtomicLong seq = new AtomicLong(1000);
		volatile boolean appUpdate;
		volatile CountDownLatch popularityGate;
	}

	static Data data;
	static State st;
	private static Http.Router router;

	/** Starts on 127.0.0.1:6200 with the data in stubs/data (relative to the working directory). */
	public static void start() throws Exception {
		start(new File("stubs/data"));
	}

	/** Starts (or restarts) the server with fresh state and the data of dataDir. */
	public static synchronized void start(File dataDir) throws Exception {
		stop();
		data = new Data(dataDir);
		st = new State();
		for (JsonElement e : data.users) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.id = Data.str(o, "id");
			u.name = Data.str(o, "name");
			u.biography = Data.str(o, "biography");
			u.facebookId = Data.str(o, "idFacebook");
			u.image = BASE + "img/users/" + u.id + ".png";
			u.channel = Data.str(o, "channel");
			u.online = o.get("online").getAsBoolean();
			u.lastActive = System.currentTimeMillis() - o.get("minutes").getAsLong() * Data.MINUTE;
			st.users.put(u.id, u);
		}
		for (JsonElement e : data.iptv.getAsJsonArray("offline")) {
			st.offlineStreams.add(e.getAsString());
		}
		Http.Router r = new Http.Router();
		r.on("GET", "/epg/(\\d\\d-\\d\\d-\\d{4})/(\\d+)\\.json", AppServer::guide);
		r.on("GET", "/api/broadcast/popularity", AppServer::popularity);
		r.on("GET", "/api/broadcast/popularity/([^/]+)", AppServer::broadcastPopularity);
		r.on("GET", "/api/epg/programme/([^/]+)", AppServer::programme);
		r.on("GET", "/api/tag/broadcast/([^/]+)", AppServer::tags);
		r.on("GET", "/api/tag/([^/]+)", AppServer::tag);
		r.on("GET", "/api/v2/config/android", AppServer::config);
		r.on("GET", "/(img|icons)/.+", req -> Http.png(req.path));
		r.on("GET", "/web/?(.*)", AppServer::webPage);
		r.on("GET", "/iptv/?", AppServer::provider);
		r.on("GET", "/iptv/links", AppServer::links);
		r.on("GET", "/iptv/page/([^/]+)", AppServer::channelPage);
		r.on("GET", "/iptv/script\\.js", req -> Http.text(200, "text/plain; charset=utf-8", encrypt(data.text("parse.js"))));
		r.on("GET", "/iptv/stream/([^/]+)\\.m3u8", AppServer::stream);
		r.on("POST", "/api/logs/(\\w+)", req -> log(st.logs, req));
		r.on("POST", "/api/v2/iptv/error", req -> log(st.errors, req));
		Accounts.routes(r);
		Social.routes(r);
		r.start(PORT);
		router = r;
	}

	public static synchronized void stop() {
		if (router != null) {
			router.stop();
			router = null;
		}
	}

	/** Whether the config announces an app update (off at start). */
	public static void setAppUpdate(boolean update) {
		st.appUpdate = update;
	}

	/** Holds every popularity answer until the latch returned is counted down (at most 30 s). */
	public static CountDownLatch holdPopularity() {
		return st.popularityGate = new CountDownLatch(1);
	}

	/** Makes a stream of iptv.json answer 404 (offline) or play again. */
	public static void setStreamOffline(String stream, boolean offline) {
		synchronized (st) {
			if (offline) {
				st.offlineStreams.add(stream);
			} else {
				st.offlineStreams.remove(stream);
			}
		}
	}

	/** Adds a tag with one option to a programme; like the others it shows from minute at of each broadcast on. */
	public static void addTag(String programmeId, String name, int at, String option, String link) {
		synchronized (st) {
			JsonArray tags = data.tags.has(programmeId) ? data.tags.getAsJsonArray(programmeId).deepCopy() : new JsonArray();
			tags.add(Http.obj("name", name, "at", at, "options", Http.obj(option, link)));
			data.tags.add(programmeId, tags);
		}
	}

	/** Takes the pushes queued for a device (GCM extras, collapse_key included), oldest first. */
	public static List<Map<String, String>> takePushes(String regId) {
		List<Map<String, String>> taken = new ArrayList<Map<String, String>>();
		synchronized (st) {
			for (Map<String, String> push : new ArrayList<Map<String, String>>(st.pushes)) {
				if (push.get("to").equals(regId)) {
					st.pushes.remove(push);
					Map<String, String> extras = new LinkedHashMap<String, String>(push);
					extras.remove("to");
					taken.add(extras);
				}
			}
		}
		return taken;
	}

	/** An app user writes in a chat room, as their device would; the other members' devices get a push. */
	public static void chat(String fromUserId, String chatId, String text) {
		Social.say(fromUserId, chatId, text);
	}

	/** Signs up a user on a device, as a login would; returns the user id. */
	public static String signUp(String name, String regId) {
		synchronized (st) {
			User u = Accounts.newUser();
			u.name = name;
			u.image = BASE + "img/users/" + u.id + ".png";
			Accounts.attach(u, regId);
			return u.id;
		}
	}

	/** A copy of the state: users, devices, push devices, checkins, alarms, follows, rooms, logs, errors. */
	public static JsonObject snapshot() {
		synchronized (st) {
			JsonObject o = new JsonObject();
			JsonArray users = new JsonArray();
			for (User u : st.users.values()) {
				users.add(Http.GSON.toJsonTree(u));
			}
			o.add("users", users);
			for (String name : new String[] { "devices", "pushDevices", "checkins", "alarms", "follows", "rooms", "logs",
					"errors" }) {
				try {
					o.add(name, Http.GSON.toJsonTree(State.class.getDeclaredField(name).get(st)));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			return o;
		}
	}

	// Guide

	private static Res guide(Req req) throws Exception {
		int slot = Integer.parseInt(req.group(2));
		if (slot > 47) {
			return Http.error(404, "No slot " + slot);
		}
		long start = Data.utc("dd-MM-yyyy").parse(req.group(1)).getTime() + slot * 30 * Data.MINUTE;
		JsonArray services = new JsonArray();
		for (JsonElement c : data.channels()) {
			JsonArray broadcasts = new JsonArray();
			for (Broadcast b : data.between(c.getAsJsonObject(), start - WINDOW * Data.MINUTE, start + WINDOW * Data.MINUTE)) {
				JsonObject p = b.programme;
				broadcasts.add(Http.obj("broadcast_id", b.id, "title", Data.str(p, "title"), "description",
						Data.str(p, "description"), "hashtags", Data.str(p, "hashtags"), "start", Data.iso(b.start), "end",
						Data.iso(b.end), "program", Http.obj("image_id", b.programId, "program_id", b.programId, "category",
								p.has("category") ? Data.str(p, "category") : null)));
			}
			services.add(Http.obj("service_id", Data.str(c.getAsJsonObject(), "id"), "name",
					Data.str(c.getAsJsonObject(), "name"), "broadcasts", broadcasts));
		}
		JsonObject guide = Http.obj("images_url", BASE + "img", "services", services);
		// Served like a static file: no charset, as the app's guide listener expects
		return new Res(200, "application/json", Http.GSON.toJson(guide).getBytes(StandardCharsets.UTF_8));
	}

	/** Tweets about a broadcast: the data's tweets on its programme and those posted for it, newest first. */
	static List<JsonObject> tweets(Broadcast b) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : data.tweets) {
			if (Data.str(t, "program").equals(b.programId)) {
				list.add(Social.feedTweet(t));
			}
		}
		synchronized (st) {
			list.addAll(st.postedTweets.getOrDefault(b.id, Collections.emptyList()));
		}
		list.sort((x, y) -> Long.compare(y.get("twitter_id").getAsLong(), x.get("twitter_id").getAsLong()));
		return list;
	}

	/** Users watching a broadcast: checked in, or whose current programme it is while it airs. */
	static Set<String> audience(Broadcast b) {
		Set<String> ids = new HashSet<String>();
		long now = System.currentTimeMillis();
		synchronized (st) {
			ids.addAll(st.checkins.getOrDefault(b.id, Collections.emptySet()));
			if (b.start <= now && now < b.end) {
				for (User u : st.users.values()) {
					if (b.programId.equals(Social.currentProgram(u, now))) {
						ids.add(u.id);
					}
				}
			}
		}
		return ids;
	}

	private static JsonObject popularity(Broadcast b) {
		return Http.obj("id", b.id, "tweets", tweets(b).size(), "unique_users",
				b.programme.get("viewers").getAsInt() + audience(b).size(), "start_date", b.start, "end_date", b.end);
	}

	private static Res popularity(Req req) throws Exception {
		CountDownLatch gate = st.popularityGate;
		if (gate != null) {
			gate.await(30, TimeUnit.SECONDS);
		}
		long now = System.currentTimeMillis();
		JsonArray list = new JsonArray();
		for (Broadcast b : data.allBetween(now - WINDOW * Data.MINUTE, now + WINDOW * Data.MINUTE)) {
			list.add(popularity(b));
		}
		return Http.json(Http.obj("popularity", list));
	}

	private static Res broadcastPopularity(Req req) {
		Broadcast b = data.broadcast(req.group(1));
		return b == null ? Http.error(404, "No broadcast") : Http.json(popularity(b));
	}

	private static Res programme(Req req) {
		JsonObject p = data.programme(req.group(1));
		if (p == null) {
			return Http.error(404, "No programme");
		}
		String synopsis = p.has("synopsis") ? Data.str(p, "synopsis") : "<p>" + Data.str(p, "description") + "</p>";
		return Http.json(Http.obj("info", Http.obj("program_id", req.group(1), "title", Data.str(p, "title"), "category",
				Data.str(p, "category"), "synopsis_large", synopsis), "people",
				p.has("people") ? p.get("people") : new JsonArray()));
	}

	// Tags: those of tags.json for the programme, each shown from its minute "at" of the broadcast on

	private static Res tags(Req req) {
		Broadcast b = data.broadcast(req.group(1));
		if (b == null) {
			return Http.error(404, "No broadcast");
		}
		JsonArray defined = data.tags.has(b.programId) ? data.tags.getAsJsonArray(b.programId) : new JsonArray();
		String after = req.param("after");
		int from = after.contains("-") ? Integer.parseInt(after.substring(after.lastIndexOf('-') + 1)) + 1 : 0;
		JsonArray list = new JsonArray();
		for (int i = defined.size() - 1; i >= from; i--) {
			JsonObject tag = defined.get(i).getAsJsonObject();
			long time = b.start + tag.get("at").getAsLong() * Data.MINUTE;
			if (time <= System.currentTimeMillis()) {
				list.add(Http.obj("tagId", b.id + "-" + i, "name", Data.str(tag, "name"), "date", Data.iso(time)));
			}
		}
		return Http.json(list);
	}

	/** The options of one tag, option name to link. */
	private static Res tag(Req req) {
		String id = req.group(1);
		int dash = id.lastIndexOf('-');
		Broadcast b = dash < 0 ? null : data.broadcast(id.substring(0, dash));
		JsonArray defined = b == null ? null : data.tags.getAsJsonArray(b.programId);
		try {
			return Http.json(defined.get(Integer.parseInt(id.substring(dash + 1))).getAsJsonObject().get("options"));
		} catch (RuntimeException e) {
			return Http.error(404, "No tag");
		}
	}

	private static Res config(Req req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.config) {
			if (st.appUpdate || !Data.str(e.getAsJsonObject(), "type").equals("app")) {
				list.add(e);
			}
		}
		return Http.json(list);
	}

	private static Res webPage(Req req) {
		String title = req.group(1).isEmpty() ? "Inicio" : req.group(1).replace('-', ' ');
		return Http.text(200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p><a href=\"" + BASE + "web/\">Inicio</a></p></body></html>");
	}

	// IPTV provider

	private static Res provider(Req req) {
		String host = BASE.substring("http://".length(), BASE.length() - 1);
		StringBuilder channels = new StringBuilder();
		for (JsonElement s : data.iptv.getAsJsonArray("services")) {
			JsonObject c = data.channel(Data.str(s.getAsJsonObject(), "_id"));
			channels.append("<li>").append(c == null ? Data.str(s.getAsJsonObject(), "_id") : Data.str(c, "name")).append("</li>");
		}
		String name = Data.str(data.iptv, "provider");
		return Http.text(200, "text/html; charset=utf-8", "<html><head><title>" + name + "</title></head><body><h1>" + name
				+ "</h1><ul>" + channels + "</ul><p><a id=\"choose\" href=\"intent://" + host
				+ "/iptv/links#Intent;scheme=vuqio_tv;end\">Usar " + name + "</a></p><p><a id=\"app\" href=\"vuqio_tv://"
				+ host + "/iptv/links\">Abrir en la aplicación</a></p></body></html>");
	}

	/** The channels' links, each blob the JNCryptor encryption of {js, path, option, config}. */
	private static Res links(Req req) throws Exception {
		JsonArray list = new JsonArray();
		for (JsonElement s : data.iptv.getAsJsonArray("services")) {
			JsonObject service = s.getAsJsonObject();
			JsonObject links = new JsonObject();
			for (Map.Entry<String, JsonElement> link : service.getAsJsonObject("links").entrySet()) {
				JsonObject def = link.getValue().getAsJsonObject();
				boolean page = def.has("page") && def.get("page").getAsBoolean();
				JsonObject blob = Http.obj("js", page ? BASE + "iptv/script.js" : "", "path",
						page ? BASE + "iptv/page/" + link.getKey() : BASE + "iptv/stream/" + Data.str(def, "stream") + ".m3u8",
						"option", def.get("option").getAsInt(), "config", def.get("config"));
				links.addProperty(link.getKey(), encrypt(blob.toString()));
			}
			list.add(Http.obj("_id", service.get("_id").getAsInt(), "links", links));
		}
		return Http.json(list);
	}

	/** Base64 of the JNCryptor encryption under the app's own password setting (cached per text). */
	static String encrypt(String text) throws Exception {
		synchronized (st.blobs) {
			String blob = st.blobs.get(text);
			if (blob == null) {
				byte[] bytes = new AES256JNCryptor().encryptData(text.getBytes(StandardCharsets.UTF_8),
						AppConfig.cryptorPassword.toCharArray());
				blob = Base64.getEncoder().encodeToString(bytes);
				st.blobs.put(text, blob);
			}
			return blob;
		}
	}

	private static JsonObject linkDef(String linkId) {
		for (JsonElement s : data.iptv.getAsJsonArray("services")) {
			JsonObject links = s.getAsJsonObject().getAsJsonObject("links");
			if (links.has(linkId)) {
				return links.getAsJsonObject(linkId);
			}
		}
		return null;
	}

	private static Res channelPage(Req req) {
		JsonObject def = linkDef(req.group(1));
		if (def == null) {
			return Http.error(404, "No channel page");
		}
		return Http.text(200, "text/html; charset=utf-8", "<html><body><div class=\"player\" data-stream=\"" + BASE
				+ "iptv/stream/" + Data.str(def, "stream") + ".m3u8\"></div></body></html>");
	}

	/** A live playlist whose segments move on every 10 s; 404 for unknown or offline streams. */
	private static Res stream(Req req) {
		String name = req.group(1);
		boolean known = false;
		for (JsonElement s : data.iptv.getAsJsonArray("services")) {
			for (JsonElement link : s.getAsJsonObject().getAsJsonObject("links").asMap().values()) {
				known |= Data.str(link.getAsJsonObject(), "stream").equals(name);
			}
		}
		synchronized (st) {
			if (!known || st.offlineStreams.contains(name)) {
				return Http.error(404, "Stream offline");
			}
		}
		long sequence = System.currentTimeMillis() / 10000;
		StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:"
				+ sequence + "\n");
		for (long i = sequence; i < sequence + 3; i++) {
			m3u8.append("#EXTINF:10.0,\n").append(name).append('/').append(i).append(".ts\n");
		}
		return Http.text(200, "application/vnd.apple.mpegurl", m3u8.toString());
	}

	private static Res log(List<JsonObject> into, Req req) {
		JsonObject entry = req.json().deepCopy();
		entry.addProperty("path", req.path);
		entry.addProperty("received", Data.iso(System.currentTimeMillis()));
		synchronized (st) {
			into.add(entry);
			return Http.json(Http.obj("status", "ok", "count", into.size()));
		}
	}
}
