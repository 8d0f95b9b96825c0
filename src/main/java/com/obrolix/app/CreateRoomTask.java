/*
 * Posts a room-create request to the server with the activity's user, hashtag and extras plus the
 * room name, and clears the activity's room id when the reply is null or empty.
 */
package com.obrolix.app;

import com.zaldeto.vuqio.feed.AppConfig;

class CreateRoomTask implements Runnable {

	final ChatTwitterActivity activity;
	private final String roomName;
	CreateRoomTask(ChatTwitterActivity activity, String name) {
		this.activity = activity;
		this.roomName = name;
	}

	public void run(){
		String message="";
		//creo room
		String url = AppConfig.SERVER_URL + "room/create";
		message = activity.chatStore.postChatMessage(url,activity.name, activity.username, activity.image, this.roomName, activity.hashtag, activity.extras);
		if(message==null || message.equals("")) {
			activity.roomId = null;
		}
	}
}
