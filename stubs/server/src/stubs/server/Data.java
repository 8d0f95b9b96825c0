// Data of the replacement servers (AppServer, TwitterServer), read from stubs/data: the channels'
// daily schedules and programmes, tags, app users, tweets and Twitter accounts, IPTV links, config.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class Data {

	static final long MINUTE = 60000L, DAY = 86400000L;

	final File dir;
	final JsonObject guide, tags, iptv, tweetData;
	final JsonArray users, config;
	/** Tweets of the data, oldest first; ids 1000, 1001, ... and times counted back from loading. */
	final List<JsonObject> tweets = new ArrayList<JsonObject>();

	/** One airing of a programme on a channel; times in ms (UTC). */
	static class Broadcast {
		String id, serviceId, channel, programId;
		long start, end;
		JsonObject programme;
	}

	Data(File dir) throws IOException {
		this.dir = dir;
		guide = read("guide.json").getAsJsonObject();
		tags = read("tags.json").getAsJsonObject();
		iptv = read("iptv.json").getAsJsonObject();
		users = read("users.json").getAsJsonArray();
		config = read("config.json").getAsJsonArray();
		tweetData = read("tweets.json").getAsJsonObject();
		long now = System.currentTimeMillis();
		for (JsonElement e : tweetData.getAsJsonArray("tweets")) {
			tweets.add(e.getAsJsonObject().deepCopy());
		}
		tweets.sort(Comparator.comparingInt((JsonObject t) -> -t.get("minutes").getAsInt()));
		for (int i = 0; i < tweets.size(); i++) {
			// Tweet ids here are small sequential numbers counted up from 1000, and each tweet's
			// time is set relative to when the data is loaded, whereas real Twitter ids are large
			// 64-bit values and a real tweet's time is fixed when it is posted.
			tweets.get(i).addProperty("id", 1000L + i);
			tweets.get(i).addProperty("time", now - tweets.get(i).get("minutes").getAsLong() * MINUTE);
		}
	}

	JsonElement read(String name) throws IOException {
		return JsonParser.parseString(text(name));
	}

	String text(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	JsonObject programme(String id) {
		return guide.getAsJsonObject("programmes").getAsJsonObject(id);
	}

	JsonArray channels() {
		return guide.getAsJsonArray("channels");
	}

	JsonObject channel(String serviceId) {
		for (JsonElement c : channels()) {
			if (c.getAsJsonObject().get("id").getAsString().equals(serviceId)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** The channel's broadcasts of one UTC day (day = ms at 00:00 UTC); the last ends at the next day's first. */
	List<Broadcast> day(JsonObject channel, long day) {
		List<Broadcast> list = new ArrayList<Broadcast>();
		JsonArray schedule = channel.getAsJsonArray("schedule");
		for (int i = 0; i < schedule.size(); i++) {
			JsonArray slot = schedule.get(i).getAsJsonArray();
			Broadcast b = new Broadcast();
			b.serviceId = channel.get("id").getAsString();
			b.channel = channel.get("name").getAsString();
			b.programId = slot.get(1).getAsString();
			b.programme = programme(b.programId);
			b.start = day + minutes(slot.get(0).getAsString()) * MINUTE;
			String next = schedule.get((i + 1) % schedule.size()).getAsJsonArray().get(0).getAsString();
			b.end = day + (i + 1 < schedule.size() ? 0 : DAY) + minutes(next) * MINUTE;
			b.id = b.serviceId + format("yyMMddHHmm", b.start);
			list.add(b);
		}
		return list;
	}

	private static long minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	/** The channel's broadcasts that overlap [from, to). */
	List<Broadcast> between(JsonObject channel, long from, long to) {
		List<Broadcast> list = new ArrayList<Broadcast>();
		for (long day = from - from % DAY - DAY; day < to; day += DAY) {
			for (Broadcast b : day(channel, day)) {
				if (b.end > from && b.start < to) {
					list.add(b);
				}
			}
		}
		return list;
	}

	List<Broadcast> allBetween(long from, long to) {
		List<Broadcast> list = new ArrayList<Broadcast>();
		for (JsonElement c : channels()) {
			list.addAll(between(c.getAsJsonObject(), from, to));
		}
		return list;
	}

	/** The broadcast a broadcast id names (service id + yyMMddHHmm of its start), or null. */
	Broadcast broadcast(String id) {
		if (id == null || id.length() < 11) {
			return null;
		}
		JsonObject channel = channel(id.substring(0, id.length() - 10));
		if (channel == null) {
			return null;
		}
		try {
			SimpleDateFormat f = utc("yyMMddHHmm");
			long start = f.parse(id.substring(id.length() - 10)).getTime();
			for (Broadcast b : day(channel, start - start % DAY)) {
				if (b.id.equals(id)) {
					return b;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	static String format(String pattern, long time) {
		return utc(pattern).format(new Date(time));
	}

	/** The date form of the guide, feeds and pushes: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
	static String iso(long time) {
		return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", time);
	}

	static long utcTime(String iso) {
		try {
			return utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(iso).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
