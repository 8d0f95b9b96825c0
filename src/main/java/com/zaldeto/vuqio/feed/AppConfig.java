/*
 * Static holder for server base addresses, OAuth settings and the user's state in the app's
 * default SharedPreferences. Constants and accessors come in alias groups that point at one value
 * or one reader, so a change made at the first name reaches all the others. Reads go through get,
 * which yields "" for a missing string, or flag, which yields false, and writes commit at once.
 * saveServerResponse fills the session after login, clearCredentials removes it, and every
 * accessor reads afresh with the caller's Context.
 */
package com.zaldeto.vuqio.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server addresses, keys and the user state kept in the default SharedPreferences. Several names
 * stand for one value; each group below is initialised from its first name. Stored strings read
 * back as "" when missing unless noted.
 */
public class AppConfig {

	// App server (the same base under every name, with a trailing slash)
	public static final String serverUrl = "http://backend.example:6200/";
	/**
	 * These are compile-time constants, so classes that use them have the value compiled in and
	 * must be rebuilt when serverUrl changes.
	 */
	public static final String baseUrl = serverUrl, apiBaseUrl = serverUrl, checkinBaseUrl = serverUrl,
			BASE_URL = serverUrl, API_URL = serverUrl, SERVER_URL = serverUrl, CHAT_API_URL = serverUrl;
	/**
	 * epgBaseUrl has no trailing slash, and chatBaseUrl ends in the program query key, so a
	 * programme id appended to it completes the query.
	 */
	public static final String epgBaseUrl = serverUrl + "epg";
	public static final String ICONS_URL = serverUrl + "icons/";
	public static final String usersUrl = serverUrl + "api/users";
	public static final String chatBaseUrl = serverUrl + "api/users?program=";

	// Secrets: settings with placeholder values
	public static final String cryptorPassword = System.getProperty("vuqio.cryptorPassword", "vuqio-links-password");
	public static final String encryptionKey = System.getProperty("vuqio.encryptionKey", "vuqio-des-key");
	public static final String consumerKey = System.getProperty("twitter4j.oauth.consumerKey", "vuqio-consumer-key");
	public static final String consumerSecret =
			System.getProperty("twitter4j.oauth.consumerSecret", "vuqio-consumer-secret");
	/**
	 * The aliases share the runtime value read above; unlike serverUrl they are not compile-time
	 * constants.
	 */
	public static final String CONSUMER_KEY = consumerKey, TWITTER_CONSUMER_KEY = consumerKey;
	public static final String CONSUMER_SECRET = consumerSecret, TWITTER_CONSUMER_SECRET = consumerSecret;

	/** Push registration server (PushRegistrar), with a trailing slash. */
	public static String getPushServerUrl() {
		// Unlike the fields above, this is read on every call, so a property set later takes
		// effect.
		return System.getProperty("push.server.url", "http://203.0.113.10:9000/");
	}

	// Request, extra and preference keys
	public static final String KEY_IDENTIFICATION = "identification";
	/**
	 * One key serves as the request parameter, the extra and the preference that holds the server
	 * user id.
	 */
	public static final String KEY_USER_ID = KEY_IDENTIFICATION, USER_ID_KEY = KEY_IDENTIFICATION;
	/** Key of the encrypted GCM registration id that goes with the user or device id. */
	public static final String KEY_ENCRYPTED_REG_ID = "password";
	/**
	 * All these aliases are the same "password" key, used for the encrypted registration id. It is
	 * not the regId preference that getRegId reads.
	 */
	public static final String KEY_PASSWORD = KEY_ENCRYPTED_REG_ID, PASSWORD_KEY = KEY_ENCRYPTED_REG_ID,
			PUSH_ID_KEY = KEY_ENCRYPTED_REG_ID, KEY_DEVICE = KEY_ENCRYPTED_REG_ID, sessionKey = KEY_ENCRYPTED_REG_ID,
			AUTH_PARAM = KEY_ENCRYPTED_REG_ID, AUTH_TOKEN_KEY = KEY_ENCRYPTED_REG_ID;
	/**
	 * deviceKey matches the preference name that getRegId reads.
	 */
	public static final String deviceKey = "regId";
	public static final String KEY_PROGRAM = "program";
	/**
	 * KEY_TITLE is the same string as KEY_PROGRAM, so a title and a programme can't be kept side
	 * by side under these names.
	 */
	public static final String PROGRAM_KEY = KEY_PROGRAM, KEY_TITLE = KEY_PROGRAM;
	public static final String KEY_NAME = "name", PREF_NAME = KEY_NAME;
	public static final String KEY_IMAGE_URL = "imageUrl", PREF_IMAGE_URL = KEY_IMAGE_URL;
	public static final String KEY_IPTV_URL = "iptvUrl", EXTRA_IPTV_URL = KEY_IPTV_URL;
	public static final String KEY_SESSION = "session";
	public static final String KEY_USER_STATUS = "status";
	public static final String KEY_USER_SETTINGS = "settings";
	public static final String KEY_USER_PREFERENCES = "preferences";
	public static final String KEY_USER_DATA = "userData";

	/**
	 * These are the keys that clearCredentials removes: the Facebook and Twitter login entries,
	 * the server connect flags and the session fields written by saveServerResponse. regId,
	 * tutorialDone, iptvUrl, imagesUrl, biography, lastSeen and the programme entries are not
	 * listed, so they survive a logout.
	 */
	private static final String[] LOGIN_KEYS = { "isFaceBookLogedIn", "email", "usernameFB", "nameFB", "urlImageFB",
			"oauthTokenFB", "idFacebook", "isServerConnectFB", "oauthTokenTW", "oauthSecreTW", "isTwitterLogedIn",
			"idTwitter", "usernameTW", "urlImage", "nameTW", "isServerConnectT", "isServerConnect", KEY_SESSION,
			KEY_IDENTIFICATION, KEY_NAME, KEY_IMAGE_URL, KEY_USER_STATUS, KEY_USER_SETTINGS, KEY_USER_PREFERENCES,
			KEY_USER_DATA };
	/** Fields of the server's login answer kept under the same keys. */
	private static final String[] RESPONSE_KEYS = { KEY_IDENTIFICATION, KEY_SESSION, KEY_USER_STATUS,
			KEY_USER_SETTINGS, KEY_USER_PREFERENCES };

	/**
	 * The preferences are fetched on each call and are shared with any code that uses
	 * PreferenceManager's default file.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String get(Context context, String key) {
		// getString throws ClassCastException if the key holds a value that is not a string.
		return prefs(context).getString(key, "");
	}

	private static boolean flag(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	private static void put(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		prefs(context).edit().putString(key, value).commit();
	}

	private static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	// GCM registration id; it also serves as the device's password and session token
	public static final String getRegId(Context c) { return get(c, "regId"); }
	/**
	 * All these names return the regId preference, so the device id, password and tokens are one
	 * string, which is "" before registration.
	 */
	public static final String getRegistrationId(Context c) { return getRegId(c); }
	public static final String getDeviceId(Context c) { return getRegId(c); }
	public static final String getPushId(Context c) { return getRegId(c); }
	public static final String getPassword(Context c) { return getRegId(c); }
	public static final String getSessionToken(Context c) { return getRegId(c); }
	public static final String getAuthToken(Context c) { return getRegId(c); }
	public static final String getToken(Context c) { return getRegId(c); }
	public static final String getSystemPhone(Context c) { return get(c, "systemPhone"); }

	// Server user id ("" when logged out)
	public static final String getUserId(Context c) { return get(c, KEY_IDENTIFICATION); }
	public static final String getIdentification(Context c) { return getUserId(c); }
	public static final String getLoggedUser(Context c) { return getUserId(c); }
	/**
	 * Signed in means a non-empty identification. clearCredentials removes that key, so this turns
	 * false after a logout.
	 */
	public static boolean isSignedIn(Context c) { return !getUserId(c).equals(""); }
	public static boolean hasServerSession(Context c) { return isSignedIn(c); }
	public static boolean isGuest(Context c) { return false; }

	// Profile shown for the user
	public static final String getUserName(Context c) { return get(c, KEY_NAME); }
	/**
	 * This returns "" when nothing is stored, while getImageUrl gives null for the same key.
	 */
	public static final String getProfileImageUrl(Context c) { return get(c, KEY_IMAGE_URL); }
	/** The profile image URL, or null when none is stored. */
	public static final String getImageUrl(Context c) { return prefs(c).getString(KEY_IMAGE_URL, null); }
	public static final String getBiography(Context c) { return get(c, "biography"); }
	public static void setBiography(Context c, String biography) { put(c, "biography", biography); }
	public static final String getLastSeen(Context c) { return get(c, "lastSeen"); }

	// Twitter account
	public static boolean isTwitterLoggedIn(Context c) { return flag(c, "isTwitterLogedIn"); }
	/**
	 * These are aliases of isTwitterLoggedIn and return false until the flag is stored.
	 */
	public static boolean isTwitterLogged(Context c) { return isTwitterLoggedIn(c); }
	public static boolean hasLoggedTwitter(Context c) { return isTwitterLoggedIn(c); }
	public static boolean isTwitterUser(Context c) { return isTwitterLoggedIn(c); }
	public static boolean isLoggedIn(Context c) { return isTwitterLoggedIn(c); }
	public static boolean isFacebookLinked(Context c) { return isTwitterLoggedIn(c); }
	public static final String getTwitterToken(Context c) { return get(c, "oauthTokenTW"); }
	public static final String getAccessToken(Context c) { return getTwitterToken(c); }
	/**
	 * The key keeps the spelling oauthSecreTW and must match its entry in LOGIN_KEYS for a logout
	 * to remove it.
	 */
	public static final String getTwitterSecret(Context c) { return get(c, "oauthSecreTW"); }
	public static final String getTwitterTokenSecret(Context c) { return getTwitterSecret(c); }
	public static final String getAccessTokenSecret(Context c) { return getTwitterSecret(c); }
	public static final String getTwitterId(Context c) { return get(c, "idTwitter"); }
	public static final String getTwitterName(Context c) { return get(c, "nameTW"); }
	public static final String getTwitterAccount(Context c) { return getTwitterName(c); }
	public static final String getTwitterUsername(Context c) { return get(c, "usernameTW"); }
	public static final String getScreenName(Context c) { return getTwitterUsername(c); }
	public static final String getTwitterImageUrl(Context c) { return get(c, "urlImage"); }
	public static final String getTwitterImage(Context c) { return getTwitterImageUrl(c); }

	// Facebook account
	public static boolean isFacebookLoggedIn(Context c) { return flag(c, "isFaceBookLogedIn"); }
	/**
	 * The flag key keeps the spelling isFaceBookLogedIn, the same as in LOGIN_KEYS.
	 */
	public static boolean isFacebookLogged(Context c) { return isFacebookLoggedIn(c); }
	public static boolean hasLoggedFacebook(Context c) { return isFacebookLoggedIn(c); }
	public static boolean isFacebookLogin(Context c) { return isFacebookLoggedIn(c); }
	public static boolean isFacebookUser(Context c) { return isFacebookLoggedIn(c); }
	public static boolean useFacebookProfile(Context c) { return isFacebookLoggedIn(c); }
	public static boolean hasFacebookSession(Context c) { return isFacebookLoggedIn(c); }
	public static boolean isSocialLoggedIn(Context c) { return isFacebookLoggedIn(c); }
	public static final String getFacebookId(Context c) { return get(c, "idFacebook"); }
	public static final String getFacebookUserId(Context c) { return getFacebookId(c); }
	public static final String getFacebookName(Context c) { return get(c, "nameFB"); }
	public static final String getFacebookAccount(Context c) { return getFacebookName(c); }
	public static final String getFacebookEmail(Context c) { return get(c, "email"); }
	public static final String getFacebookUsername(Context c) { return get(c, "usernameFB"); }
	public static final String getFacebookToken(Context c) { return get(c, "oauthTokenFB"); }

	// Server login state (ServerJsonTask)
	public static void setServerConnected(Context c, boolean connected) { put(c, "isServerConnect", connected); }
	/**
	 * These flags are stored under isServerConnectT and isServerConnectFB, names that differ from
	 * the setters.
	 */
	public static void setLoggedIn(Context c, boolean loggedIn) { put(c, "isServerConnectT", loggedIn); }
	public static void setRegistered(Context c, boolean registered) { put(c, "isServerConnectFB", registered); }

	/**
	 * Keeps the raw login answer under KEY_USER_DATA and copies its identification, session, status,
	 * settings and preferences fields, when present, under the same keys. The time is kept as the
	 * last time seen.
	 */
	public static void saveServerResponse(Context c, String response) {
		// A single editor is used so that the raw answer, lastSeen and the copied fields are saved
		// in one commit.
		SharedPreferences.Editor editor = prefs(c).edit();
		editor.putString(KEY_USER_DATA, response);
		// The time is written day first with a 24-hour clock, in the default locale and time zone.
		editor.putString("lastSeen", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
		try {
			// If the answer is not a JSON object, the catch skips the copying, but the final
			// commit still saves userData and lastSeen.
			JSONObject json = new JSONObject(response);
			for (String key : RESPONSE_KEYS) {
				// Missing or null fields leave any earlier stored value in place. Other values are
				// stored as text: a number 42 becomes "42", and a nested object becomes its JSON
				// string.
				if (json.has(key) && !json.isNull(key)) editor.putString(key, json.get(key).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.commit();
	}

	/** Forgets both social accounts and the server session (logout sent by push). */
	public static void clearCredentials(Context c) {
		SharedPreferences.Editor editor = prefs(c).edit();
		// Removing an absent key does nothing, so this works whether or not the user ever logged
		// in.
		for (String key : LOGIN_KEYS) editor.remove(key);
		editor.commit();
	}

	// App state
	public static void setTutorialDone(Context c, boolean done) { put(c, "tutorialDone", done); }
	/**
	 * This reads the flag written by setTutorialDone and is false on a first run.
	 */
	public static boolean isSetupComplete(Context c) { return flag(c, "tutorialDone"); }
	public static void setIptvUrl(Context c, String url) { put(c, KEY_IPTV_URL, url); }
	/**
	 * saveIptvUrl and setIptvSource both write the same iptvUrl key.
	 */
	public static void saveIptvUrl(Context c, String url) { setIptvUrl(c, url); }
	public static void setIptvSource(Context c, String url) { setIptvUrl(c, url); }
	public static final String getIptvUrl(Context c) { return get(c, KEY_IPTV_URL); }
	public static final String getIptvSource(Context c) { return getIptvUrl(c); }
	/** Guide images host (images_url of the guide). */
	public static void setImagesUrl(Context c, String url) { put(c, "imagesUrl", url); }
	/**
	 * getBaseUrl returns this stored images host, not serverUrl.
	 */
	public static final String getImagesUrl(Context c) { return get(c, "imagesUrl"); }
	public static final String getBaseUrl(Context c) { return getImagesUrl(c); }

	/** Density name used in image file names: ldpi, mdpi, hdpi, xhdpi or xxhdpi (else mdpi). */
	public static final String getDensityName(Context c) {
		// densityDpi is matched exactly, so a 480 dpi screen gives xxhdpi, while 213 (tvdpi), 400
		// or 640 fall through to mdpi.
		switch (c.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW: return "ldpi";
		case DisplayMetrics.DENSITY_HIGH: return "hdpi";
		case DisplayMetrics.DENSITY_XHIGH: return "xhdpi";
		case DisplayMetrics.DENSITY_XXHIGH: return "xxhdpi";
		default: return "mdpi";
		}
	}

	// Program last opened from the guide; its large image is the share board image
	public static void setProgramIcon(Context c, String url) { put(c, "programIcon", url); }
	/**
	 * The broadcast id is stored under programCategory. The programIcon value written by
	 * setProgramIcon is what getBoardImageUrl returns, and it is null before any programme has
	 * been opened.
	 */
	public static void setProgramBroadcastId(Context c, String broadcastId) { put(c, "programCategory", broadcastId); }
	public static void setProgramName(Context c, String name) { put(c, "programName", name); }
	/** The board image URL, or null when none is stored. */
	public static final String getBoardImageUrl(Context c) { return prefs(c).getString("programIcon", null); }
}
