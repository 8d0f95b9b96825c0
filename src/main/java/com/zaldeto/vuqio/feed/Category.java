/*
 * Serializable pair of a tag id and its shown name, fixed at construction, with a pinned
 * serialVersionUID so that stored forms read back while the fields stay the same.
 */
package com.zaldeto.vuqio.feed;

import java.io.Serializable;

/** A tag of a programme: its id and shown name. */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagId;
	private String name;

	public Category(String tagId, String name) {
		this.tagId = tagId;
		this.name = name;
	}

	public String getTagId() { return tagId; }
	public String getName() { return name; }
}
