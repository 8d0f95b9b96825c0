package com.zaldeto.vuqio.feed;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A chat user. active=true for a Twitter face (fake chat), false for an app user. Generic names:
 * displayName=name, sourceUrl=user id, thumbnailUrl=Facebook id,
 * caption=Twitter screen name, tag=keyword, selected=online, size=last modification.
 */
public class MediaItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean active;
	private String displayName;
	private String avatarUrl;
	private String sourceUrl;
	private String thumbnailUrl;
	private String caption;
	private String tag;
	private boolean selected;
	private long size;
	private transient Bitmap bitmap;

	public MediaItem(boolean active) {
		this.active = active;
	}

	public boolean isActive() { return active; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public void setName(String name) { setDisplayName(name); }
	public String getAvatarUrl() { return avatarUrl; }
	public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
	public void setImage(String image) { setAvatarUrl(image); }
	public String getSourceUrl() { return sourceUrl; }
	public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
	public String getThumbnailUrl() { return thumbnailUrl; }
	public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
	public String getCaption() { return caption; }
	public void setCaption(String caption) { this.caption = caption; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public void setSize(long size) { this.size = size; }
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
