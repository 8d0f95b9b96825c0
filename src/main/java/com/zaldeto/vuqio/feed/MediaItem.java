/*
 * Serializable chat user whose kind is fixed by the constructor flag. Callers fill either the
 * Twitter fields (screenName, keyword) or the app fields (userId, facebookId, online, modifiedAt).
 * setName and setImage are aliases of setDisplayName and setAvatarUrl.
 */
package com.zaldeto.vuqio.feed;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A chat user: a Twitter face (twitterUser true, opens the fake chat) with a screenName and keyword,
 * or an app user with a userId, facebookId, online flag and modifiedAt.
 */
public class MediaItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean twitterUser;
	private String displayName;
	private String avatarUrl;
	private String userId;
	private String facebookId;
	private String screenName;
	private String keyword;
	private boolean online;
	private long modifiedAt;
	/**
	 * The field is transient because Bitmap is not Serializable, so after deserialization it is
	 * null and must be loaded again.
	 */
	private transient Bitmap bitmap;

	/**
	 * Every other field starts as null, false or 0 until its setter is called.
	 */
	public MediaItem(boolean twitterUser) {
		this.twitterUser = twitterUser;
	}

	public boolean isTwitterUser() { return twitterUser; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public void setName(String name) { setDisplayName(name); }
	public String getAvatarUrl() { return avatarUrl; }
	public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
	public void setImage(String image) { setAvatarUrl(image); }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getFacebookId() { return facebookId; }
	public void setFacebookId(String facebookId) { this.facebookId = facebookId; }
	public String getScreenName() { return screenName; }
	public void setScreenName(String screenName) { this.screenName = screenName; }
	public String getKeyword() { return keyword; }
	public void setKeyword(String keyword) { this.keyword = keyword; }
	public void setOnline(boolean online) { this.online = online; }
	public void setModifiedAt(long modifiedAt) { this.modifiedAt = modifiedAt; }
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
