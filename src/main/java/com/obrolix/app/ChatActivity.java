/*
 * Shows one stored conversation and keeps it current by polling. onResume starts refreshTask,
 * which reads the room and re-posts itself every REFRESH_DELAY, and onPause removes it. Each read
 * adds only rows newer than lastMessageId as bubbles and then scrolls to the bottom. The room id
 * and the title name come from the "idChat" and "nombre" intent extras.
 */
package com.obrolix.app;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.feed.AppConfig;

/**
 * Conversation with one app user (the "idChat" room), as stored in ChatDatabase. Messages arrive
 * only by push, which GCMIntentService stores there, so the room is read again while shown.
 */
public class ChatActivity extends SherlockActivity {

	/** Interval between reads of the stored conversation, in milliseconds. */
	private static final int REFRESH_DELAY = 3000;

	Handler handler = new Handler();
	ViewGroup messagesContainer;
	ScrollView scrollView;
	String idChat;
	/** Id of the last message shown; only later ones are added. */
	private int lastMessageId = -1;

	/**
	 * Runs on the main thread through handler. The re-post after each read keeps the loop going
	 * until onPause removes the pending callback.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			loadMessages();
			handler.postDelayed(this, REFRESH_DELAY);
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_chat_user);
		idChat = getIntent().getStringExtra("idChat");
		messagesContainer = (ViewGroup) findViewById(R.id.messagesContainer);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.action_bar_chat, null, true);
		((ImageView) customView.findViewById(R.id.not_connected)).setBackgroundResource(R.drawable.not_connected);
		((TextView) customView.findViewById(R.id.name)).setText(getIntent().getStringExtra("nombre"));
		getSupportActionBar().setCustomView(customView);

		View activityRootView = findViewById(R.id.layoutChat);
		// Attached to the chat root, so it is called on every global layout of that view tree.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ChatKeyboardVisibilityListener(this, activityRootView));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted rather than called directly, so the first read runs right after onResume returns;
		// the same post also starts the repeating loop.
		handler.post(refreshTask);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Without this, the loop would keep reading the database while the screen is hidden.
		handler.removeCallbacks(refreshTask);
	}

	/**
	 * Adds the stored messages not shown yet. Rows whose user_from is the current user are drawn as
	 * outgoing on the right.
	 */
	void loadMessages() {
		// A new database helper is opened on each read and closed at the end, so no connection is
		// held between polls.
		ChatDatabase chatDatabase = new ChatDatabase(getBaseContext());
		Cursor cursor = chatDatabase.getMessages(idChat);
		if (cursor != null) {
			String userId = AppConfig.getUserId(getBaseContext());
			while (cursor.moveToNext()) {
				int messageId = cursor.getInt(cursor.getColumnIndex("id_message"));
				// Relies on the cursor's row order, since lastMessageId moves to each larger id
				// and a smaller id after a larger one is skipped. Example: after ids 3 and 5 are
				// shown, a read returning 3, 5 and 6 adds only 6. Starting at -1 lets an id of 0
				// through on the first read.
				if (messageId > lastMessageId) {
					lastMessageId = messageId;
					addMessageBubble(cursor.getString(cursor.getColumnIndex("message")),
							!cursor.getString(cursor.getColumnIndex("user_from")).equals(userId));
				}
			}
			cursor.close();
		}
		chatDatabase.close();
	}

	private void addMessageBubble(String msgBubble, boolean isIncoming) {
		TextView tv = ChatTwitterActivity.createBubble(this, msgBubble, isIncoming);
		// runOnUiThread runs the adder at once on the main thread. The scroll is posted
		// afterwards, so it runs once the new bubble has been laid out.
		runOnUiThread(new ChatMessageViewAdder(this, tv));
		scrollView.post(new ChatScrollToBottomRunnable(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			// The slide-out animation is applied after finish. Every other menu item is left
			// unhandled by returning false.
			overridePendingTransition(R.anim.move_toright, R.anim.calm);
			return true;
		}
		return false;
	}
}
