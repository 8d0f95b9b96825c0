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
 * A tweet. Generic names: body=text, text=author avatar URL, avatarUrl=screen name, author=real name,
 * place=attached image URL ("" for none), timestamp=status id, shared=favourited (shareCount=its
 * status id), favorite=following the author, liked=retweeted (likeCount=the retweet's id).
 */
public class SocialPost implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Server dates, twitter4j Date.toString() and Twitter API dates. */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE MMM dd HH:mm:ss zzz yyyy",
			"EEE MMM dd HH:mm:ss Z yyyy" };
	private static final Pattern HASHTAG = Pattern.compile("#[\\p{L}\\p{N}_]+");

	private String createdAt;
	private String author = "";
	private String text;
	private String body = "";
	private String avatarUrl;
	private String place = "";
	private String timeAgo = "";
	private long timestamp;
	private long shareCount;
	private long likeCount;
	private boolean shared;
	private boolean favorite;
	private boolean liked;
	private ArrayList<String> hashtags;

	public SocialPost() {
	}

	public SocialPost(String createdAt, String author, String text, String body, String avatarUrl, long timestamp) {
		this.createdAt = createdAt;
		this.author = author;
		this.text = text;
		this.body = body;
		this.avatarUrl = avatarUrl;
		this.timestamp = timestamp;
	}

	/** Time since createdAt, e.g. "45s", "12m", "3h", "2d"; "" when the date cannot be read. */
	public void computeTimeAgo() {
		Date date = null;
		for (int i = 0; date == null && createdAt != null && i < DATE_FORMATS.length; i++) {
			SimpleDateFormat parser = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
			parser.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				date = parser.parse(createdAt);
			} catch (ParseException e) {
			}
		}
		if (date == null) {
			timeAgo = "";
			return;
		}
		long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
		if (seconds < 60) timeAgo = seconds + "s";
		else if (seconds < 3600) timeAgo = seconds / 60 + "m";
		else if (seconds < 86400) timeAgo = seconds / 3600 + "h";
		else timeAgo = seconds / 86400 + "d";
	}

	/** Keeps the #hashtags of the body, with their '#'. */
	public void extractHashtags() {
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
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getAvatarUrl() { return avatarUrl; }
	public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
	public String getPlace() { return place; }
	public void setPlace(String place) { this.place = place; }
	public long getTimestamp() { return timestamp; }
	public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
	public long getShareCount() { return shareCount; }
	public void setShareCount(long shareCount) { this.shareCount = shareCount; }
	public long getLikeCount() { return likeCount; }
	public void setLikeCount(long likeCount) { this.likeCount = likeCount; }
	public boolean isShared() { return shared; }
	public void setShared(boolean shared) { this.shared = shared; }
	public boolean isFavorite() { return favorite; }
	public void setFavorite(boolean favorite) { this.favorite = favorite; }
	public boolean isLiked() { return liked; }
	public void setLiked(boolean liked) { this.liked = liked; }
}
