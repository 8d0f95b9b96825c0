// Replacement for Twitter's OAuth 1.0a and REST 1.1 endpoints that twitter4j 4.0.7 calls, on
// 127.0.0.1:6201 (twitter4j is pointed here by its twitter4j.* system properties). Accounts and
// tweets come from stubs/data/tweets.json; what is posted, retweeted, favourited or followed is kept
// in memory. OAuth signatures are not checked; the token names the account.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.Http.Req;
import stubs.server.Http.Res;

public class TwitterServer {

	public static final int PORT = 6201;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";

	static class Account {
		long id;
		String screenName, name, description, location;
		int followers;
		boolean login;
		final Set<Long> following = new HashSet<Long>();
	}

	static class Status {
		long id, user, time;
		String text;
		Status retweetOf;
		final Set<Long> favoritedBy = new HashSet<Long>();
	}

	private static final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	private static final Map<Long, Status> statuses = new LinkedHashMap<Long, Status>();
	/** Request token to {secret, callback, "v:" + verifier to account id}. */
	private static final Map<String, Map<String, String>> requestTokens = new HashMap<String, Map<String, String>>();
	private static final Map<String, Long> accessTokens = new HashMap<String, Long>();
	private static final AtomicLong seq = new AtomicLong(100000);
	private static Http.Router router;

	public static void start() throws Exception {
		start(new File("stubs/data"));
	}

	/** Starts (or restarts) on 127.0.0.1:6201 with fresh state from dataDir's tweets.json. */
	public static synchronized void start(File dataDir) throws Exception {
		stop();
		Data data = new Data(dataDir);
		accounts.clear();
		statuses.clear();
		requestTokens.clear();
		accessTokens.clear();
		seq.set(100000);
		for (JsonElement e : data.tweetData.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			Account a = new Account();
			a.id = o.get("id").getAsLong();
			a.screenName = Data.str(o, "screen_name");
			a.name = Data.str(o, "name");
			a.description = Data.str(o, "description");
			a.location = Data.str(o, "location");
			a.followers = o.get("followers").getAsInt();
			a.login = o.has("login") && o.get("login").getAsBoolean();
			accounts.put(a.id, a);
		}
		for (JsonObject t : data.tweets) {
			Status s = new Status();
			s.id = t.get("id").getAsLong();
			s.user = byName(Data.str(t, "user")).id;
			s.text = Data.str(t, "text");
			s.time = t.get("time").getAsLong();
			statuses.put(s.id, s);
		}
		Http.Router r = new Http.Router();
		r.on("POST", "/oauth/request_token", TwitterServer::requestToken);
		r.on("GET", "/oauth/(authenticate|authorize)", TwitterServer::authorizePage);
		r.on("POST", "/oauth/access_token", TwitterServer::accessToken);
		r.on("GET", "/profile_images/.+", req -> Http.png(req.path.replaceAll("_(normal|bigger)", "")));
		// Any path under profile_images gets a generated one-colour PNG keyed on the name without
		// its _normal or _bigger suffix, whereas Twitter serves the picture the account uploaded.
		r.on("*", "/1\\.1/(.+)\\.json", TwitterServer::rest);
		r.start(PORT);
		router = r;
	}

	public static synchronized void stop() {
		if (router != null) {
			router.stop();
			router = null;
		}
	}

	/** Texts of an account's statuses, newest first (what it posted or retweeted), for tests. */
	public static synchronized List<String> timeline(String screenName) {
		List<String> texts = new ArrayList<String>();
		for (Status s : timelineOf(byName(screenName).id)) {
			texts.add(s.text);
		}
		return texts;
	}

	/** Screen names an account follows, for tests. */
	public static synchronized List<String> following(String screenName) {
		List<String> names = new ArrayList<String>();
		for (long id : byName(screenName).following) {
			names.add(accounts.get(id).screenName);
		}
		return names;
	}

	static String avatar(String screenName) {
		return BASE + "profile_images/" + screenName + "_normal.png";
	}

	private static Account byName(String screenName) {
		for (Account a : accounts.values()) {
			if (a.screenName.equalsIgnoreCase(screenName)) {
				return a;
			}
		}
		return null;
	}

	/** OAuth parameters: those of the Authorization header over those of the query or form. */
	private static Map<String, String> oauth(Req req) {
		Map<String, String> params = new HashMap<String, String>(req.params);
		String header = req.headers.getOrDefault("authorization", "");
		if (header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2) {
					params.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static Res form(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(kv[i + 1]);
		}
		return Http.text(200, "text/plain; charset=utf-8", sb.toString());
	}

	private static synchronized Res requestToken(Req req) {
		Map<String, String> token = new HashMap<String, String>();
		token.put("secret", UUID.randomUUID().toString().replace("-", ""));
		token.put("callback", oauth(req).getOrDefault("oauth_callback", "oob"));
		String id = UUID.randomUUID().toString().replace("-", "");
		requestTokens.put(id, token);
		return form("oauth_token", id, "oauth_token_secret", token.get("secret"), "oauth_callback_confirmed", "true");
	}

	/** Sign-in page: one link per sign-in account, each to the callback with its own verifier. */
	private static synchronized Res authorizePage(Req req) {
		String id = req.param("oauth_token");
		Map<String, String> token = requestTokens.get(id);
		if (token == null) {
			return Http.text(401, "text/html; charset=utf-8", "<html><body><p>Token no válido</p></body></html>");
		}
		String callback = token.get("callback") + (token.get("callback").contains("?") ? "&amp;" : "?");
		StringBuilder links = new StringBuilder();
		for (Account a : accounts.values()) {
			if (a.login) {
				String verifier = UUID.randomUUID().toString().replace("-", "");
				token.put("v:" + verifier, String.valueOf(a.id));
				links.append("<li><a class=\"allow\" href=\"").append(callback).append("oauth_verifier=").append(verifier)
						.append("&amp;oauth_token=").append(id).append("\">Autorizar como @").append(a.screenName)
						.append(" (").append(a.name).append(")</a></li>");
			}
		}
		return Http.text(200, "text/html; charset=utf-8", "<html><head><title>Autorizar aplicación</title></head><body>"
				+ "<h1>¿Autorizar a la aplicación a usar tu cuenta?</h1><ul>" + links + "</ul><p><a class=\"deny\" href=\""
				+ callback + "denied=" + id + "\">Cancelar</a></p></body></html>");
	}

	private static synchronized Res accessToken(Req req) {
		Map<String, String> params = oauth(req);
		Map<String, String> token = requestTokens.get(params.get("oauth_token"));
		String verifier = params.get("oauth_verifier");
		String account = token == null ? null : token.get("v:" + verifier);
		if (account == null) {
			return Http.text(401, "text/plain; charset=utf-8", "Invalid request token.");
		}
		requestTokens.remove(params.get("oauth_token"));
		Account a = accounts.get(Long.parseLong(account));
		String access = a.id + "-" + UUID.randomUUID().toString().replace("-", "");
		accessTokens.put(access, a.id);
		return form("oauth_token", access, "oauth_token_secret", UUID.randomUUID().toString().replace("-", ""), "user_id",
				String.valueOf(a.id), "screen_name", a.screenName);
	}

	private static Res twitterError(int status, int code, String message) {
		return Http.json(status, Http.obj("errors", new Object[] { Http.obj("code", code, "message", message) }));
	}

	/** The account an access token names: one issued here, or "<account id>-..." from a run before. */
	private static Account me(Req req) {
		String token = oauth(req).getOrDefault("oauth_token", "");
		Long id = accessTokens.get(token);
		// Any token that begins with a number and a dash is taken as that account's, whether or
		// not it was issued; Twitter rejects a token it did not issue with error 89.
		if (id == null && token.contains("-")) {
			try {
				id = Long.parseLong(token.substring(0, token.indexOf('-')));
			} catch (NumberFormatException e) {
			}
		}
		return id == null ? null : accounts.get(id);
	}

	private static Account target(Req req, String prefix) {
		String id = req.param(prefix + "id").isEmpty() ? req.param(prefix + "user_id") : req.param(prefix + "id");
		return id.isEmpty() ? byName(req.param(prefix + "screen_name")) : accounts.get(Long.parseLong(id));
	}

	private static synchronized Res rest(Req req) {
		Account me = me(req);
		if (me == null) {
			return twitterError(401, 89, "Invalid or expired token.");
		}
		String path = req.group(1);
		String[] parts = path.split("/");
		String idParam = parts.length == 3 ? parts[2] : req.param("id");
		Status status = idParam.matches("\\d+") ? statuses.get(Long.parseLong(idParam)) : null;
		boolean post = req.method.equals("POST");
		// Only these endpoints answer. Every other 1.1 path, and a known path called with the
		// other method, gets the 404 with code 34, whereas Twitter serves far more of its API.
		switch (post + " " + (parts.length == 3 ? parts[0] + "/" + parts[1] : path)) {
		case "false account/verify_credentials":
			return Http.json(user(me, me));
		case "false users/show":
		case "true friendships/create":
		case "true friendships/destroy": {
			Account a = target(req, "");
			if (a == null) {
				return twitterError(404, 50, "User not found.");
			}
			if (path.equals("friendships/create") && a != me) {
				me.following.add(a.id);
			} else if (path.equals("friendships/destroy")) {
				me.following.remove(a.id);
			}
			return Http.json(user(a, me));
		}
		case "false friendships/show": {
			Account source = target(req, "source_"), target = target(req, "target_");
			if (source == null || target == null) {
				return twitterError(404, 50, "User not found.");
			}
			return Http.json(Http.obj("relationship", Http.obj("source", relation(source, target), "target",
					relation(target, source))));
		}
		case "false statuses/user_timeline": {
			Account a = req.param("screen_name").isEmpty() && req.param("user_id").isEmpty() ? me : target(req, "");
			if (a == null) {
				return twitterError(404, 34, "Sorry, that page does not exist.");
			}
			// The count has no upper cap, and since_id, max_id and Twitter's other timeline
			// filters are ignored; Twitter returns at most 200 tweets per call.
			int count = req.param("count").isEmpty() ? 20 : Integer.parseInt(req.param("count"));
			JsonArray list = new JsonArray();
			for (Status s : timelineOf(a.id)) {
				if (list.size() < count) {
					list.add(status(s, me));
				}
			}
			return Http.json(list);
		}
		case "true statuses/update": {
			String text = req.param("status");
			// Only an empty text is refused here; Twitter also refuses a duplicate status and one
			// over its length limit.
			if (text.isEmpty()) {
				return twitterError(403, 170, "Missing required parameter: status.");
			}
			return Http.json(status(post(me, text, null), me));
		}
		case "true statuses/retweet": {
			if (status == null) {
				return twitterError(404, 144, "No status found with that ID.");
			}
			Status original = status.retweetOf != null ? status.retweetOf : status;
			if (retweetOf(me, original) != null) {
				return twitterError(403, 327, "You have already retweeted this Tweet.");
			}
			return Http.json(status(post(me, "RT @" + accounts.get(original.user).screenName + ": " + original.text, original), me));
		}
		case "true statuses/destroy": {
			if (status == null || status.user != me.id) {
				return status == null ? twitterError(404, 144, "No status found with that ID.")
						: twitterError(403, 183, "You may not delete another user's status.");
			}
			statuses.remove(status.id);
			return Http.json(status(status, me));
		}
		case "true favorites/create":
		case "true favorites/destroy": {
			if (status == null) {
				return twitterError(404, 144, "No status found with that ID.");
			}
			boolean create = path.endsWith("create");
			Set<Long> by = (status.retweetOf != null ? status.retweetOf : status).favoritedBy;
			if (create ? !by.add(me.id) : !by.remove(me.id)) {
				return create ? twitterError(403, 139, "You have already favorited this status.")
						: twitterError(404, 144, "No status found with that ID.");
			}
			return Http.json(status(status, me));
		}
		default:
			return twitterError(404, 34, "Sorry, that page does not exist.");
		}
	}

	private static Status post(Account me, String text, Status retweetOf) {
		Status s = new Status();
		s.id = seq.incrementAndGet();
		s.user = me.id;
		s.text = text;
		s.time = System.currentTimeMillis();
		s.retweetOf = retweetOf;
		statuses.put(s.id, s);
		return s;
	}

	private static Status retweetOf(Account a, Status original) {
		for (Status s : statuses.values()) {
			if (s.user == a.id && s.retweetOf == original) {
				return s;
			}
		}
		return null;
	}

	private static List<Status> timelineOf(long account) {
		List<Status> list = new ArrayList<Status>();
		for (Status s : statuses.values()) {
			if (s.user == account) {
				list.add(0, s);
			}
		}
		list.sort((x, y) -> Long.compare(y.time, x.time));
		return list;
	}

	private static JsonObject relation(Account a, Account other) {
		return Http.obj("id", a.id, "id_str", String.valueOf(a.id), "screen_name", a.screenName, "following",
				a.following.contains(other.id), "followed_by", other.following.contains(a.id), "blocking", false,
				"notifications_enabled", false);
	}

	private static String date(long time) {
		return Data.format("EEE MMM dd HH:mm:ss Z yyyy", time);
	}

	private static JsonObject user(Account a, Account viewer) {
		int followers = a.followers, statusCount = 0;
		for (Account other : accounts.values()) {
			followers += other.following.contains(a.id) ? 1 : 0;
		}
		for (Status s : statuses.values()) {
			statusCount += s.user == a.id ? 1 : 0;
		}
		// favourites_count is always 0 and created_at is the same fixed time for every account,
		// whereas Twitter reports each account's own likes and sign-up time.
		JsonObject o = Http.obj("id", a.id, "id_str", String.valueOf(a.id), "name", a.name, "screen_name", a.screenName,
				"location", a.location, "description", a.description, "protected", false, "followers_count", followers,
				"friends_count", a.following.size(), "statuses_count", statusCount, "favourites_count", 0, "created_at",
				date(1262304000000L), "profile_image_url", avatar(a.screenName), "profile_image_url_https",
				avatar(a.screenName), "following", viewer.following.contains(a.id));
		List<Status> latest = timelineOf(a.id);
		if (!latest.isEmpty()) {
			JsonObject s = status(latest.get(0), viewer);
			s.remove("user");
			o.add("status", s);
		}
		return o;
	}

	private static JsonObject status(Status s, Account viewer) {
		Status original = s.retweetOf != null ? s.retweetOf : s;
		int retweets = 0;
		for (Status other : statuses.values()) {
			retweets += other.retweetOf == original ? 1 : 0;
		}
		Account author = accounts.get(s.user);
		JsonObject user = Http.obj("id", author.id, "id_str", String.valueOf(author.id), "name", author.name, "screen_name",
				author.screenName, "location", author.location, "description", author.description, "profile_image_url",
				avatar(author.screenName), "profile_image_url_https", avatar(author.screenName), "created_at",
				date(1262304000000L));
		// source is always web and lang is always es here, whereas Twitter gives the posting
		// client and the language it detects in the text.
		JsonObject o = Http.obj("created_at", date(s.time), "id", s.id, "id_str", String.valueOf(s.id), "text", s.text,
				"source", "web", "truncated", false, "user", user, "retweet_count", retweets, "favorite_count",
				original.favoritedBy.size(), "favorited", original.favoritedBy.contains(viewer.id), "retweeted",
				retweetOf(viewer, original) != null, "lang", "es");
		if (s.retweetOf != null) {
			o.add("retweeted_status", status(s.retweetOf, viewer));
		}
		return o;
	}
}
