/*
 * Carries one tweet and derives two display values from it: computeTimeAgo turns the createdAt
 * text into a short age, and extractHashtags collects the tags in the body. Neither runs on its
 * own, so getTimeAgo returns "" and getHashtags returns null until the matching method is called.
 * Both must be called again after createdAt or body changes.
 */
package com.zaldeto.vuqio.feed;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tweet: body is its text and author the author's real name. imageUrl is the attached image
 * ("" for none). favoriteId is the id of the favourited status, retweetId the id of the retweet;
 * following means the user follows the author.
 */
public class SocialPost implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Server dates, twitter4j Date.toString() and Twitter API dates. */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE MMM dd HH:mm:ss zzz yyyy",
			"EEE MMM dd HH:mm:ss Z yyyy" };
	/**
	 * Letters and digits of any script plus underscore. A tag stops at the first other character,
	 * so "#La1!" yields "#La1", and a lone "#" never matches.
	 */
	private static final Pattern HASHTAG = Pattern.compile("#[\\p{L}\\p{N}_]+");

	private String createdAt;
	private String author = "";
	private String avatarUrl;
	private String body = "";
	private String screenName;
	/**
	 * imageUrl and timeAgo start as "", so views can show them before they are set without a null
	 * check.
	 */
	private String imageUrl = "";
	private String timeAgo = "";
	private long statusId;
	private long favoriteId;
	private long retweetId;
	private boolean favorited;
	private boolean following;
	private boolean retweeted;
	private ArrayList<String> hashtags;

	public SocialPost() {
	}

	public SocialPost(String createdAt, String author, String avatarUrl, String body, String screenName, long statusId) {
		this.createdAt = createdAt;
		this.author = author;
		this.avatarUrl = avatarUrl;
		this.body = body;
		this.screenName = screenName;
		this.statusId = statusId;
	}

	/** Time since createdAt, e.g. "45s", "12m", "3h", "2d"; "" when the date cannot be read. */
	public void computeTimeAgo() {
		Date date = null;
		// Formats are tried in order, and the loop stops at the first one that parses. A null
		// createdAt skips the loop entirely and ends in the "" branch.
		for (int i = 0; date == null && createdAt != null && i < DATE_FORMATS.length; i++) {
			// A fresh parser per attempt, because SimpleDateFormat keeps state between calls.
			// Locale.US lets the English day and month names of the last two patterns parse under
			// any device locale.
			SimpleDateFormat parser = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
			// UTC matters for the first pattern, whose 'Z' is only a literal; the other two
			// patterns read the zone from the text itself.
			parser.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				// A failed format just leaves date null, so the next pattern is tried.
				date = parser.parse(createdAt);
			} catch (ParseException e) {
			}
		}
		if (date == null) {
			timeAgo = "";
			return;
		}
		// A date in the future is clamped to 0 and shows "0s". Each unit truncates: 7,500 seconds
		// gives 7500 / 3600 = 2, so "2h".
		long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
		if (seconds < 60) timeAgo = seconds + "s";
		else if (seconds < 3600) timeAgo = seconds / 60 + "m";
		else if (seconds < 86400) timeAgo = seconds / 3600 + "h";
		else timeAgo = seconds / 86400 + "d";
	}

	/** Keeps the #hashtags of the body, with their '#'. */
	public void extractHashtags() {
		// A new list on every call, so repeated calls do not pile up entries; a null body leaves
		// the list empty rather than null. Tags are kept in body order, repeats included.
		hashtags = new ArrayList<String>();
		if (body == null) return;
		Matcher matcher = HASHTAG.matcher(body);
		while (matcher.find()) hashtags.add(matcher.group());
	}

	public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
	public String getTimeAgo() { return timeAgo; }
	public ArrayList<String> getHashtags() { return hashtags; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getAvatarUrl() { return avatarUrl; }
	public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getScreenName() { return screenName; }
	public void setScreenName(String screenName) { this.screenName = screenName; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public long getStatusId() { return statusId; }
	public void setStatusId(long statusId) { this.statusId = statusId; }
	public long getFavoriteId() { return favoriteId; }
	public void setFavoriteId(long favoriteId) { this.favoriteId = favoriteId; }
	public long getRetweetId() { return retweetId; }
	public void setRetweetId(long retweetId) { this.retweetId = retweetId; }
	public boolean isFavorited() { return favorited; }
	public void setFavorited(boolean favorited) { this.favorited = favorited; }
	public boolean isFollowing() { return following; }
	public void setFollowing(boolean following) { this.following = following; }
	public boolean isRetweeted() { return retweeted; }
	public void setRetweeted(boolean retweeted) { this.retweeted = retweeted; }
}
