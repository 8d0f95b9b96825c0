/*
 * Runs a one-to-one chat screen whose conversation is chosen by the image, name, username, hashtag
 * and extra map passed in the launching intent. onCreate reads those extras, starts a
 * ChatTwitterLoader thread and builds the action bar and input listeners. loadHistory looks up the
 * room id for the image in the local ChatDatabase, creates the room through ChatHttpClient when
 * none is stored, then adds one bubble per stored message. chatear adds the user's text as a
 * bubble and hands it to a CreateRoomTask thread. roomId is shared between these paths: sending
 * works only once loadHistory has set it.
 */
package com.obrolix.app;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.controller.ExtendedEditText;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.MediaItem;
import com.obrolix.app.util.ChatHttpClient;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;

public class ChatTwitterActivity extends SherlockActivity{
	
	ExtendedEditText messageInput;
	String hashtag;
	/**
	 * Null or empty until loadHistory assigns it; chatear treats either case as having no
	 * connection.
	 */
	String roomId;
	private String userId;
	MediaItem chatData;
	RelativeLayout userHeader;
	ImageView userImage;
	private ChatDatabase chatDatabase;
	ChatHttpClient chatStore; 
	ViewGroup messagesContainer;
	ScrollView scrollView;
	String name;
    String image;
    String username;
    /**
     * Map read from the "hash" extra and sent with room creation; chatear will not send while it
     * is null.
     */
    HashMap extras;
	TextView titleView;
	boolean creatingRoom = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_chat);
		Log.i("chatfake","chatwitter");
		chatStore = new ChatHttpClient(getBaseContext());
		// Missing extras arrive as null, and a null name or image makes chatear ignore every send.
		name = (String) getIntent().getSerializableExtra("nombre");
		image = (String) getIntent().getSerializableExtra("image");
		username = (String) getIntent().getSerializableExtra("username");
		hashtag = (String) getIntent().getSerializableExtra("hashtag");
		Log.d("bd","URL: "+image);
		extras = (HashMap<String, String>) getIntent().getSerializableExtra("hash");
		userId = AppConfig.getUserId(getBaseContext());
		messagesContainer = (ViewGroup) findViewById(R.id.messagesContainer);
		scrollView = (ScrollView)findViewById(R.id.scrollView1);
		// The loader runs on its own thread, at the same time as the rest of this setup.
		startMessagePolling();
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attach flag has no effect, so inflate just returns the custom view.
        View  mCustomView = inflater.inflate(R.layout.action_bar_chat, null, true);
        connectionState = (TextView) mCustomView.findViewById(R.id.connectionState);
        ((ImageView) mCustomView.findViewById(R.id.not_connected)).setBackgroundResource(R.drawable.not_connected);
        nameView = (TextView) mCustomView.findViewById(R.id.name);
        nameView.setText(name);
        getSupportActionBar().setCustomView(mCustomView);
		
        final View activityRootView = findViewById(R.id.layoutChat);
        // The listener watches every global layout change of the chat root view.
        ChatKeyboardLayoutListener listener = new ChatKeyboardLayoutListener(this, activityRootView);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        messageInput = (ExtendedEditText) findViewById(R.id.editTextChat);
        MessageTextWatcher watcher = new MessageTextWatcher(this);
        messageInput.addTextChangedListener(watcher);
	}
	
	private TextView connectionState;
	private TextView nameView;
	
	/**
	 * Each call starts a new thread. chatear calls it again after clearing the message views, so
	 * the history is redrawn from scratch.
	 */
	public void startMessagePolling() {
    	new Thread(new ChatTwitterLoader(this)).start();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("Tags", "Heloo");
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // app icon in action bar clicked
	            finish();
	    		overridePendingTransition(R.anim.move_toright,R.anim.calm);
	            return true;
	        default:
	            return false;
	    }
	}
	
	public void chatear(View view){
		Log.d("INFO2", "BOTON CHATEAR");
		EditText et = (EditText) findViewById(R.id.editTextChat);
		String msg = et.getText().toString();
		Log.d("INFO2", "TEXTO: "+msg+"-----");
		Log.d("chatfake","name"+name);
		Log.d("chatfake","image"+image);
		Log.d("chatfake","hash"+this.extras);
		// Any tap on send hides the user header, even if nothing is sent.
		if(userHeader != null && userHeader.isShown())
        	userHeader.setVisibility(View.INVISIBLE);
		// A send needs non-empty text and all three intent extras; otherwise the tap only hides
		// the header.
		if(msg!=null && !msg.equals("") && name!=null && image!=null && extras!=null){
			// A null or empty roomId means no room is available yet. The user gets a toast and
			// the history is loaded again into an emptied view.
			if(roomId!=null && !roomId.equals("")){
				et.setText("");
				// The bubble is shown at once, before the background task sends the message.
				addMessageBubble(msg, false);
				new Thread(new CreateRoomTask(this, msg)).start();
			}else{
				Toast.makeText(getBaseContext(), "Sin conexión.", Toast.LENGTH_LONG).show();
				messagesContainer.removeAllViews();
				startMessagePolling();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Skips super.onBackPressed and the slide animation that Up uses, so the screen closes
		// with the default transition.
		finish();
	}
	
	private void addMessageBubble(String msgBubble, boolean isIncoming){
		TextView tv = createBubble(this, msgBubble, isIncoming);
		// If this runs on the UI thread the view is added at once; from a worker thread both the
		// add and the scroll below are queued on the main thread in that order, so the scroll runs
		// after the bubble is in place.
		runOnUiThread(new TwitterMessageViewAdder(this, tv));
		scrollView.post(new ChatTwitterScrollToBottomRunnable(this));
	}

	/** A message bubble: an incoming one on the left, the user's own on the right. */
	static TextView createBubble(Context context, String msgBubble, boolean isIncoming){
		// Defaults are the left drawable, black text and default gravity; an outgoing bubble
		// switches to the right drawable, white text and Gravity.RIGHT.
		int backResId = R.drawable.prueba_left;
		TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setText(msgBubble);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(!isIncoming){
			backResId = R.drawable.prueba_right;
			params.gravity = Gravity.RIGHT;
			tv.setTextColor(Color.WHITE);
		}
		tv.setLayoutParams(params);
		tv.setBackgroundResource(backResId);
		// The limit is in pixels, so the on-screen width of a bubble changes with screen density.
		tv.setMaxWidth(500);
		return tv;
	}

	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker tracker = EasyTracker.getInstance((Context) this);
	    tracker.set("&cd", "Chat-fake");
	    tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance((Context) this).activityStop(this);
	}
	
	/**
	 * Carga el historial de la conversación; crea la sala si todavía no existe.
	 */
	public synchronized boolean loadHistory() {
		// A new database helper is opened on each call and closed on both return paths.
		chatDatabase = new ChatDatabase(getBaseContext());
		chatDatabase.open();
		// Busca la conversación vinculada a la imagen
		roomId = chatDatabase.getChatIdByPhoto(image);
		// creatingRoom is true only while the room is created.
		if(roomId==null){
			creatingRoom = true;
			// Crea una nueva conversación 
			roomId = chatStore.postChatMessage(AppConfig.SERVER_URL+"room/create", name, username, image, "", hashtag, extras);
			creatingRoom = false;
		}
		Log.d("bd","Busco mensajes en el chat: "+roomId);
		Cursor cursor = chatDatabase.getMessages(roomId);
		if (cursor!=null) {
	        if(cursor.moveToFirst()) {
	            do {
	            	Log.i("DB", "ENTRO");
	            	// Rows sent by the current user become outgoing bubbles on the right; rows
	            	// from anyone else become incoming bubbles on the left.
	            	if(cursor.getString(cursor.getColumnIndex("user_from")).equals(AppConfig.getUserId(getBaseContext())))
	            		addMessageBubble(cursor.getString(cursor.getColumnIndex("message")), false);
	            	else
	            		addMessageBubble(cursor.getString(cursor.getColumnIndex("message")), true);
	            } while(cursor.moveToNext());
	        }
	        cursor.close();
	        chatDatabase.close();
	        // True whenever a cursor comes back, even with zero rows; false only when getMessages
	        // returns null.
	        return true;
		} else {
			chatDatabase.close();
			return false;	
		}
	}
}
