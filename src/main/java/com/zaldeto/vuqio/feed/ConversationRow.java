/*
 * Holds one chat row, with no setters, and several getters return one field under other names.
 * getTitle and getName give the title, getSubtitle the last message, getImageUrl and getImage the
 * photo, getChatId and getLink the chat id, and getUsername the creator id.
 */
package com.zaldeto.vuqio.feed;

import java.util.ArrayList;
import java.util.List;

/** A chat of the messages list, as stored in the Chats table. */
public class ConversationRow {

	private ArrayList users;
	private String title;
	private String lastMessage;
	private String photo;
	private String chatId;
	private String hashtag;
	private String creatorId;
	private boolean twitter;
	private boolean newMessages;

	public ConversationRow(ArrayList users, String title, String lastMessage, String photo, String chatId,
			String hashtag, String creatorId, boolean twitter, boolean newMessages) {
		// The users list is kept by reference, not copied.
		this.users = users;
		this.title = title;
		this.lastMessage = lastMessage;
		this.photo = photo;
		this.chatId = chatId;
		this.hashtag = hashtag;
		this.creatorId = creatorId;
		this.twitter = twitter;
		this.newMessages = newMessages;
	}

	/**
	 * This returns the stored raw list itself, so changes made through it alter this row, and
	 * callers must cast its elements.
	 */
	public List getUsers() { return users; }
	public String getTitle() { return title; }
	public String getName() { return title; }
	public String getSubtitle() { return lastMessage; }
	public String getImageUrl() { return photo; }
	public String getImage() { return photo; }
	public String getChatId() { return chatId; }
	public String getLink() { return chatId; }
	public String getHashtag() { return hashtag; }
	public String getUsername() { return creatorId; }
	public boolean isTwitterChat() { return twitter; }
	public boolean isPinned() { return newMessages; }
}
