// Part of the app's server replacement (AppServer): sign-in with Twitter or Facebook, logout, push
// registration, current programme and check-in, blocking, alarms and followed programmes,
// with the pushes the server would send (logout on another device, alarms of a followed programme).
package stubs.server;

import com.google.gson.JsonObject;
import com.zaldeto.vuqio.feed.AppConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.AppServer.User;
import stubs.server.Data.Broadcast;
import stubs.server.Http.Req;
import stubs.server.Http.Res;

class Accounts {

	static void routes(Http.Router r) {
		r.on("POST", "/api/(login|join)(Twitter|Facebook)", Accounts::login);
		r.on("POST", "/api/logout", Accounts::logout);
		r.on("POST", "/api/push/register(/unregister)?", Accounts::push);
		r.on("POST", "/api/program(current|checkin)", Accounts::watching);
		r.on("POST", "/api/banned", Accounts::ban);
		r.on("POST", "/api/alarm", Accounts::alarm);
		r.on("POST", "/api/alarm/delete", Accounts::deleteAlarm);
		r.on("POST", "/api/follow/brand", Accounts::follow);
		r.on("POST", "/api/follow/brand/delete", Accounts::unfollow);
	}

	static User newUser() {
		User u = new User();
		u.id = String.valueOf(AppServer.st.seq.incrementAndGet());
		u.lastActive = System.currentTimeMillis();
		AppServer.st.users.put(u.id, u);
		return u;
	}

	/** Makes regId the user's device; a device the user had before gets a logout push. */
	static void attach(User u, String regId) {
		AppServer.State st = AppServer.st;
		if (u.regId != null && !u.regId.equals(regId)) {
			queue(u.regId, "collapse_key", "logout", "reg_id", u.regId);
			st.devices.remove(u.regId);
		}
		User previous = st.users.get(st.devices.get(regId));
		if (previous != null && previous != u) {
			previous.regId = null;
		}
		st.devices.put(regId, u.id);
		st.pushDevices.add(regId);
		u.regId = regId;
		u.session = UUID.randomUUID().toString().replace("-", "");
		u.lastActive = System.currentTimeMillis();
	}

	static void queue(String regId, String... extras) {
		Map<String, String> push = new LinkedHashMap<String, String>();
		push.put("to", regId);
		for (int i = 0; i < extras.length; i += 2) {
			push.put(extras[i], extras[i + 1]);
		}
		AppServer.st.pushes.add(push);
	}

	/**
	 * The text DesEncryptor hid: it encrypts "<time>__<first 10 to 20 characters of a secret>" with
	 * the key it derives from AppConfig.encryptionKey; the prefix is returned ("" if unreadable).
	 */
	static String desPrefix(String encrypted) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(AppConfig.encryptionKey.getBytes(StandardCharsets.UTF_8));
			byte[] key = new byte[24];
			for (int i = md5.length; i < 24; i++) {
				key[i] = md5[0];
			}
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"),
					new IvParameterSpec(new byte[] { 1, 2, 3, 5, 7, 11, 13, 17 }));
			String plain = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.replace("=", ""))),
					StandardCharsets.UTF_8);
			return plain.contains("__") ? plain.substring(plain.indexOf("__") + 2) : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** The user whose id is in idField and whose device id the encrypted field hides, or null. */
	static User auth(Req req, String idField) {
		User u = AppServer.st.users.get(req.field(idField));
		String prefix = desPrefix(req.field(AppConfig.KEY_ENCRYPTED_REG_ID));
		return u != null && u.regId != null && !prefix.isEmpty() && u.regId.startsWith(prefix) ? u : null;
	}

	/** The user signed in on the device named in the body (AppConfig.deviceKey), checked the same way. */
	static User authDevice(Req req) {
		String regId = req.field(AppConfig.deviceKey);
		User u = AppServer.st.users.get(AppServer.st.devices.get(regId));
		String prefix = desPrefix(req.field(AppConfig.KEY_ENCRYPTED_REG_ID));
		return u != null && !prefix.isEmpty() && regId.startsWith(prefix) ? u : null;
	}

	private static Res login(Req req) {
		boolean twitter = req.group(2).equals("Twitter");
		String accountId = req.field(twitter ? "idTwitter" : "idFacebook");
		String regId = req.field("regId");
		if (accountId.isEmpty() || regId.isEmpty()) {
			return Http.error(400, "Missing account or regId");
		}
		synchronized (AppServer.st) {
			User u;
			if (req.group(1).equals("join")) {
				u = auth(req, AppConfig.KEY_IDENTIFICATION);
				if (u == null) {
					return Http.error(401, "Unknown session");
				}
			} else {
				u = null;
				for (User other : AppServer.st.users.values()) {
					if (accountId.equals(twitter ? other.twitterId : other.facebookId)) {
						u = other;
					}
				}
				if (u == null) {
					u = newUser();
				}
			}
			// An account moves to the user that joins it
			for (User other : AppServer.st.users.values()) {
				if (other != u && twitter && other.twitterId.equals(accountId)) {
					other.twitterId = "";
				} else if (other != u && !twitter && other.facebookId.equals(accountId)) {
					other.facebookId = "";
				}
			}
			if (twitter) {
				u.twitterId = accountId;
				u.twitterName = req.field("usernameTW");
			} else {
				u.facebookId = accountId;
				u.email = req.field("email");
			}
			if (u.name.isEmpty() || !req.field(AppConfig.KEY_NAME).isEmpty()) {
				u.name = req.field(AppConfig.KEY_NAME);
			}
			if (u.image.isEmpty()) {
				u.image = req.field(twitter ? "urlImage" : "urlImageFB");
			}
			attach(u, regId);
			return Http.json(Http.obj(AppConfig.KEY_IDENTIFICATION, u.id, AppConfig.KEY_SESSION, u.session,
					AppConfig.KEY_USER_STATUS, "registered", AppConfig.KEY_NAME, u.name, "image", u.image, "biography",
					u.biography, "twitter", u.twitterName, "facebook", u.facebookId));
		}
	}

	private static Res logout(Req req) {
		synchronized (AppServer.st) {
			User u = auth(req, AppConfig.KEY_IDENTIFICATION);
			User known = AppServer.st.users.get(req.field(AppConfig.KEY_IDENTIFICATION));
			if (u == null && known != null && known.regId == null) {
				// Already out: the app's disconnect asks again after the profile's logout
				return Http.json(Http.obj(AppConfig.KEY_IDENTIFICATION, known.id));
			}
			if (u == null) {
				return Http.error(401, "Unknown session");
			}
			AppServer.st.devices.remove(u.regId);
			u.regId = null;
			u.program = null;
			u.lastActive = System.currentTimeMillis();
			return Http.json(Http.obj(AppConfig.KEY_IDENTIFICATION, u.id));
		}
	}

	/** Registers a device for pushes, or unregisters it (which also ends its session). */
	private static Res push(Req req) {
		String regId = req.field("regId");
		if (regId.isEmpty()) {
			return Http.error(400, "Missing regId");
		}
		synchronized (AppServer.st) {
			AppServer.State st = AppServer.st;
			if (req.group(1) == null) {
				st.pushDevices.add(regId);
			} else {
				st.pushDevices.remove(regId);
				st.pushes.removeIf(p -> p.get("to").equals(regId));
				User u = st.users.get(st.devices.remove(regId));
				if (u != null) {
					u.regId = null;
				}
			}
			return Http.json(Http.obj("regId", regId, "registered", st.pushDevices.contains(regId)));
		}
	}

	/** api/programcurrent: the programme the user is on; api/programcheckin: the broadcast too. */
	private static Res watching(Req req) {
		synchronized (AppServer.st) {
			User u = auth(req, AppConfig.KEY_USER_ID);
			if (u == null) {
				return Http.error(401, "Unknown session");
			}
			u.program = req.field(AppConfig.KEY_PROGRAM);
			u.lastActive = System.currentTimeMillis();
			if (req.group(1).equals("current")) {
				int count = 0;
				for (User other : AppServer.st.users.values()) {
					count += u.program.equals(Social.currentProgram(other, u.lastActive)) ? 1 : 0;
				}
				return Http.json(Http.obj("program", u.program, "users", count));
			}
			Broadcast b = AppServer.data.broadcast(req.field("broadcastId"));
			if (b == null) {
				return Http.error(404, "No broadcast");
			}
			AppServer.st.checkins.computeIfAbsent(b.id, k -> new HashSet<String>()).add(u.id);
			return Http.json(Http.obj("broadcastId", b.id, "unique_users", AppServer.audience(b).size()));
		}
	}

	private static Res ban(Req req) {
		synchronized (AppServer.st) {
			User u = auth(req, "user_from");
			if (u == null) {
				return Http.error(401, "Unknown session");
			}
			u.banned.add(req.field("user_banned"));
			return Http.json(Http.obj("user_from", u.id, "user_banned", req.field("user_banned")));
		}
	}

	// Alarms: {id, user, broadcast, follow}; follows: {id, user, program}

	private static JsonObject newAlarm(User u, Broadcast b, String followId) {
		for (JsonObject a : AppServer.st.alarms.values()) {
			if (Data.str(a, "user").equals(u.id) && Data.str(a, "broadcast").equals(b.id)) {
				return a;
			}
		}
		String id = String.valueOf(AppServer.st.seq.incrementAndGet());
		JsonObject a = Http.obj("id", id, "user", u.id, "broadcast", b.id, "follow", followId);
		AppServer.st.alarms.put(id, a);
		return a;
	}

	private static Res alarm(Req req) {
		synchronized (AppServer.st) {
			User u = authDevice(req);
			Broadcast b = AppServer.data.broadcast(req.field("broadcastId"));
			if (u == null || b == null) {
				return u == null ? Http.error(401, "Unknown session") : Http.error(404, "No broadcast");
			}
			return Http.json(Http.obj("alarm_id", Data.str(newAlarm(u, b, "default"), "id"), "broadcast_id", b.id));
		}
	}

	private static Res deleteAlarm(Req req) {
		synchronized (AppServer.st) {
			User u = authDevice(req);
			JsonObject a = AppServer.st.alarms.get(req.field("id"));
			if (u == null || a == null || !Data.str(a, "user").equals(u.id)) {
				return u == null ? Http.error(401, "Unknown session") : Http.error(404, "No alarm");
			}
			AppServer.st.alarms.remove(req.field("id"));
			return Http.json(Http.obj("alarm_id", req.field("id")));
		}
	}

	/**
	 * Follows the broadcast's programme: every airing of it in the next two days that has not
	 * started gets an alarm, sent to the device by an "alarm" push.
	 */
	private static Res follow(Req req) {
		synchronized (AppServer.st) {
			User u = authDevice(req);
			Broadcast b = AppServer.data.broadcast(req.field("broadcastId"));
			if (u == null || b == null) {
				return u == null ? Http.error(401, "Unknown session") : Http.error(404, "No broadcast");
			}
			JsonObject follow = null;
			for (JsonObject f : AppServer.st.follows.values()) {
				if (Data.str(f, "user").equals(u.id) && Data.str(f, "program").equals(b.programId)) {
					follow = f;
				}
			}
			if (follow == null) {
				String id = String.valueOf(AppServer.st.seq.incrementAndGet());
				follow = Http.obj("id", id, "user", u.id, "program", b.programId);
				AppServer.st.follows.put(id, follow);
			}
			String followId = Data.str(follow, "id");
			long now = System.currentTimeMillis();
			int count = 0;
			for (Broadcast next : AppServer.data.allBetween(now, now + 2 * Data.DAY)) {
				if (next.programId.equals(b.programId) && next.start > now) {
					JsonObject a = newAlarm(u, next, followId);
					a.addProperty("follow", followId);
					JsonObject p = next.programme;
					queue(u.regId, "collapse_key", "alarm", "alarm_id", Data.str(a, "id"), "error", "false", "broadcast_id",
							next.id, "title", encode(Data.str(p, "title")), "canal", encode(next.channel), "category",
							encode(Data.str(p, "category")), "image", next.programId, "programme_id", next.programId,
							"showing_id", next.id, "modified_at", Data.iso(now), "follow_brand_id", followId, "hour_ini",
							Data.iso(next.start), "hour_fin", Data.iso(next.end), "service_id", next.serviceId);
					count++;
				}
			}
			return Http.json(Http.obj("follow_brand_id", followId, "alarms", count));
		}
	}

	private static Res unfollow(Req req) {
		synchronized (AppServer.st) {
			User u = authDevice(req);
			String id = req.field("id");
			JsonObject f = AppServer.st.follows.get(id);
			if (u == null || f == null || !Data.str(f, "user").equals(u.id)) {
				return u == null ? Http.error(401, "Unknown session") : Http.error(404, "No follow");
			}
			AppServer.st.follows.remove(id);
			AppServer.st.alarms.values().removeIf(a -> Data.str(a, "follow").equals(id));
			return Http.json(Http.obj("follow_brand_id", id));
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
