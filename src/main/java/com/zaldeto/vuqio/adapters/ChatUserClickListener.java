/*
 * Handles a tap on a chat-user row by checking whether a user id is stored in AppConfig. Without
 * one it opens LoginActivity with the tapped item. With one it builds a request map of creator id,
 * encrypted token and a one-element user list. For ordinary users it posts that map to room/create
 * on a background thread and opens ChatActivity with the response as the chat id. For Twitter
 * users it opens ChatTwitterActivity at once and passes the map along.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.MediaItem;
import com.obrolix.app.ChatActivity;
import com.obrolix.app.ChatTwitterActivity;
import com.obrolix.app.LoginActivity;
import com.obrolix.app.util.ChatHttpClient;
import com.obrolix.app.util.DesEncryptor;

import java.util.ArrayList;
import java.util.HashMap;

class ChatUserClickListener implements View.OnClickListener {
    private final MediaItem room;
    final ChatUserAdapter outer;

    ChatUserClickListener(final ChatUserAdapter adapter, final MediaItem item) {
        outer = adapter;
        room = item;
    }

    @Override
    public void onClick(View v) {
        // An empty stored user id counts as logged out and sends the tap to the login branch.
        if(!AppConfig.getUserId(outer.context).equals("")) {
            String owner_id = AppConfig.getUserId(outer.context);
            String token = AppConfig.getToken(outer.context);
            String userId = room.getUserId();

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("userCreate", owner_id);
            // The token is encrypted with DesEncryptor before it goes into the map, while the
            // creator id is sent as stored.
            map.put(AppConfig.AUTH_TOKEN_KEY, DesEncryptor.encrypt(token));
            ArrayList<String> users = new ArrayList<String>();
            users.add(userId);
            map.put("users", users);
            ChatHttpClient chatHttpClient = new ChatHttpClient(outer.context);

            if(!room.isTwitterUser()) {
                // The room is created off the main thread; the chat opens once it answers.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // This runs in doInBackground, so the post stays off the UI thread; the
                        // task reads map and chatHttpClient from the enclosing method.
                        return chatHttpClient.postJson(AppConfig.CHAT_API_URL + "room/create", room.getDisplayName(), room.getAvatarUrl(), map);
                    }

                    @Override
                    protected void onPostExecute(String jsonStr) {
                        // A null response means no room id, so no chat opens and the tap has no
                        // visible effect.
                        if (jsonStr != null) {
                            Intent intView = new Intent(outer.context, ChatActivity.class);
                            intView.putExtra("nombre", room.getDisplayName());
                            intView.putExtra("bimage", room.getBitmap());
                            intView.putExtra("image", room.getAvatarUrl());
                            // The raw response string becomes the idChat extra without being
                            // parsed.
                            intView.putExtra("idChat", jsonStr);
                            intView.putExtra("user", room);
                            outer.context.startActivity(intView);
                        }
                    }
                }.execute();
            } else {
                // This branch makes no network call: the users list again holds only the tapped
                // user's id, and the whole map travels as the hash extra.
                users = new ArrayList<String>();
                users.add(userId);
                map.put("users", users);
                Intent intView;
                Log.i("chatfake", "Open fake");
                intView = new Intent(outer.context, ChatTwitterActivity.class);
                intView.putExtra("nombre", room.getDisplayName());
                intView.putExtra("bimage", room.getBitmap());
                intView.putExtra("image", room.getAvatarUrl());
                intView.putExtra("hashtag", room.getKeyword());
                intView.putExtra("username", room.getScreenName());
                intView.putExtra("hash", map);
                intView.putExtra("user", room);
                outer.context.startActivity(intView);
            }
        } else {
            Intent intView = new Intent(outer.context, LoginActivity.class);
            intView.putExtra("user", room);
            // LoginActivity receives the previous extra as 3, together with the tapped item.
            intView.putExtra("previous", 3);
            outer.context.startActivity(intView);
        }
    }

}
