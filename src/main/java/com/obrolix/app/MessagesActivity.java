/*
 * Lists the user's stored conversations and lets them open one, delete one, or block the other
 * person in one. onStart reloads the conversations from ChatDatabase into chats. Both the adapter
 * and every context-menu action index that list by position, so the list, the adapter and the
 * database must stay in step. Opening a chat starts ChatActivity or ChatTwitterActivity depending
 * on the kind of conversation. Blocking posts to the api/banned endpoint, and deleting removes the
 * row from the database and then from the list. When the screen was opened from a push
 * notification, leaving it relaunches MainActivity.
 */
package com.obrolix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.adapters.MessageListAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ConversationRow;
import com.zaldeto.vuqio.feed.MediaItem;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.obrolix.app.util.ChatHttpClient;
import com.obrolix.app.util.DesEncryptor;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessagesActivity extends SherlockFragmentActivity{

	ListView messageList;
	MessageListAdapter chatAdapter;
	LayoutInflater inflater;
	View actionBarView;
	RelativeLayout noMessagesView;
	private List chats;
	private ChatDatabase chatDatabase;
	/**
	 * True when the launching intent carried pushMessages. It is cleared once back or home has
	 * relaunched MainActivity, so that relaunch happens only once per opening.
	 */
	boolean pushOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("fromPush", "Entro");
		pushOpened = getIntent().getBooleanExtra("pushMessages", false);
		// Lifts all StrictMode thread checks, so disk or network work on the main thread is not
		// flagged; this includes the database read in onStart.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		inflater = (LayoutInflater)getBaseContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// The custom action bar view is inflated without a parent and is only attached by
		// setCustomView below.
		actionBarView = inflater.inflate(R.layout.action_bar_messages, null, false);
		setContentView(R.layout.activity_messages);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);	
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setCustomView(actionBarView);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		ChatDatabase db = new ChatDatabase(this);
		// Conversations are reloaded on every start, so changes made elsewhere show up when the
		// user returns. The adapter wraps this same list, so later removals must go through chats
		// and then notifyDataSetChanged.
		chats = db.getConversations();	
		
		// With no conversations only the empty-state view is shown. No adapter is set and no
		// context menu is registered, so the menu handlers below only ever run against a populated
		// list.
		if (chats == null || chats.size() == 0) {
			noMessagesView = (RelativeLayout) findViewById(R.id.no_messages);
			noMessagesView.setVisibility(View.VISIBLE);	
		} else {			
			messageList = (ListView) findViewById(R.id.listMessages);
			chatAdapter = new MessageListAdapter(this, chats);
			messageList.setAdapter(chatAdapter);
			messageList.setOnItemClickListener(new MessageItemClickListener(this));
			registerForContextMenu(messageList);
			
		}
		
		// Reports a screen view named Messages; onStop pairs it with activityStop.
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.set("&cd", "Messages");
		tracker.send(MapBuilder
				.createAppView()
				.build());
	}
	
	@Override
	public void onStop(){
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {

        	case android.R.id.home:
        		// MainActivity is started with CLEAR_TOP, which reuses an existing instance and
        		// drops whatever sits above it. finish then runs in both cases.
        		if (pushOpened) {
        			pushOpened = false; 
        			Log.i("push", "creo el itent");       		  
            		Intent i = new Intent(getApplicationContext(), MainActivity.class);
            		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		startActivity(i);
            	}             
    			finish();
    			overridePendingTransition(R.anim.move_toright, R.anim.calm);
    			
            return true;
		}
		return false;
	}
	
	
	@Override
	public void onBackPressed() {
		Log.i("push", "entro en on backpressed");  
		// Same push handling as the home button, so leaving by either path behaves alike.
		if (pushOpened) {
			 pushOpened = false; 
		     Log.i("push", "creo el itent");       		  
		     Intent i = new Intent(getApplicationContext(), MainActivity.class);
		     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     startActivity(i);
		     finish(); 
		     overridePendingTransition(R.anim.move_toright, R.anim.calm);
		} else {
			finish();
   			overridePendingTransition(R.anim.move_toright, R.anim.calm);
		}
	    
	}
	
	@Override
    public boolean onContextItemSelected(android.view.MenuItem selectedItem) {
		
		super.onContextItemSelected(selectedItem);
		
		// The id of the long-pressed row is used directly as an index into chats, so the adapter's
		// item ids must equal list positions.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) selectedItem.getMenuInfo();
		
		// check for selected option
		if(selectedItem.getTitle()=="Abrir"){
			openChat((int) info.id);
		} 
		else if (selectedItem.getTitle()=="Borrar"){
		    deleteChat((int) info.id);
		}
		else if (selectedItem.getTitle()=="Bloquear usuario"){
			showBlockDialog((int) info.id);
		}
		else {
		    // A title matching none of the three options returns false, so other handlers may take
		    // the item.
		    return false;
		}
		return true;
	}
   
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	   super.onCreateContextMenu(menu, v, menuInfo);
	   menu.setHeaderTitle("Opciones");
	   // All three items share group 0, the list view id and order 0. onContextItemSelected tells
	   // them apart only by title, so these strings must match there exactly.
	   menu.add(0, v.getId(), 0, "Abrir");
	   menu.add(0, v.getId(), 0, "Borrar");
	   menu.add(0, v.getId(), 0, "Bloquear usuario");
   }
	
   /**
    * Opens the conversation at the given position in chats. The current user is removed from the
    * participant list before that list goes into the message map. A regular chat needs a non-null
    * chat id; without one, nothing is started. A Twitter chat starts ChatTwitterActivity with the
    * map, after its users entry is replaced by a list holding only the current user.
    */
   public void openChat(int position){
	    Log.i("Opcion","opcion1: "+ position);
	    Context context = getBaseContext();
	    String from = AppConfig.getUserId(context);
		String nombreE = ((ConversationRow) chats.get(position)).getName();
		String image = ((ConversationRow) chats.get(position)).getImage();
		String hashtag = ((ConversationRow) chats.get(position)).getHashtag();
		
		HashMap<Object, Object> message = new HashMap<Object, Object>();
		message.put("userCreate",AppConfig.getUserId(context));
		message.put(AppConfig.AUTH_PARAM, DesEncryptor.encrypt(AppConfig.getAuthToken(context)));
		
		ConversationRow chat = (ConversationRow) chats.get(position);
		
		List listParticipants = new ArrayList<>();
		listParticipants = chat.getUsers();
		listParticipants.remove(from);
		message.put("users", listParticipants);
		
		new ChatHttpClient(context);
    	
		/*** Chat with extra functions***/
		if (!chat.isTwitterChat()) {
	    	String chat_id = chat.getChatId();
			if (chat_id != null) {
				// The chat is written to the local database before ChatActivity starts. Failures
				// there are only logged, so the chat still opens.
				saveChatLocally(chat);
				Intent i = new Intent(context, ChatActivity.class);
								
				MediaItem mediaItem = new MediaItem(true);
				mediaItem.setName(nombreE);
				mediaItem.setImage(image);
								
				i.putExtra("nombre", nombreE);
				i.putExtra("image", image);
				i.putExtra("idChat", chat_id);
	        
				MessageBitmapIntentTarget bitmapTarget = new MessageBitmapIntentTarget(this, i,
						mediaItem);
				i.putExtra("user", mediaItem);
							
				startActivity(i);
			}
		}    
		/*** Twitter fake chat ***/
		else {
			List listParticipantsR = new ArrayList<>();
			listParticipantsR.add(from);   
			message.put("users", listParticipantsR);
			
	    	Log.i("chatfake","Open fake");
	    	Intent i = new Intent(context, ChatTwitterActivity.class);
			i.putExtra("nombre", nombreE);
			i.putExtra("image", image);
			i.putExtra("username", ((ConversationRow)chats.get(position)).getUsername());
			i.putExtra("hashtag", hashtag);
			// HashMap is Serializable, so the whole map travels as one extra. It carries the
			// creating user, the encrypted auth token and the one-entry users list.
			i.putExtra("hash", message);
			
			MediaItem mediaItem = new MediaItem(false);
			mediaItem.setName(nombreE);
			mediaItem.setImage(image);
						
			MessageBitmapCallbackTarget bitmapTarget = new MessageBitmapCallbackTarget(this, i,
					mediaItem);
			i.putExtra("user", mediaItem);
							
			startActivity(i);
			chatAdapter.notifyDataSetChanged();
	   }
		

   }
   
   public void showBlockDialog(final int position) {
	   // The dialog cannot be dismissed without choosing. Si hands the position to
	   // BlockConfirmListener, and No goes to BlockCancelListener.
	   AlertDialog.Builder builder = new AlertDialog.Builder(MessagesActivity.this);
	   builder.setTitle("Bloquear usuario");
	   builder.setMessage("Si bloquea a un usuario, este no podrá escribirle más por el chat.")
	          .setCancelable(false)
	          .setPositiveButton("Si", new BlockConfirmListener(MessagesActivity.this, position))
	          .setNegativeButton("No", new BlockCancelListener(MessagesActivity.this));

	   AlertDialog alert = builder.create();
	   alert.show();
   }
   
   /**
    * Bans the first participant other than the current user. Example: users [me, u7, u9] become
    * [u7, u9] after the removal, and u7 is banned. Nothing is sent if the list is empty after the
    * removal, or if its first entry is null, empty or the text null.
    */
   public void blockUser(int position) {
	   String myUid = AppConfig.getUserId(getBaseContext());   
	   List listParticipants = ((ConversationRow)chats.get(position)).getUsers();
	   listParticipants.remove(myUid);
	   Log.i("bloquear", "delete current user from chats users: "+listParticipants.toString());  
	   if (listParticipants.size() > 0) {
		   String uidBanned = (String)listParticipants.get(0);
		   Log.i("bloquear", "users size more than 0: "+listParticipants.toString());  
		   if (uidBanned != null && !uidBanned.equals("null") && !uidBanned.equals("")) {
			   banUser(myUid, uidBanned);			   
		   }
	   }
	   Log.i("bloquear", AppConfig.getUserId(getBaseContext()));  
   }
   
   	private void banUser(String userFrom, String userBanned){
   		
   		Log.i("bloquear", "Usuario bloqueado "+userBanned);
   		HashMap<String, Object> params_json = new HashMap<String, Object>();
   		params_json.put("user_from",userFrom);
   		params_json.put(AppConfig.AUTH_PARAM, DesEncryptor.encrypt(AppConfig.getAuthToken(getBaseContext())));
   		params_json.put("user_banned",userBanned);
				
		/*** Request ***/
		JSONObject jsonObject = new JSONObject(params_json);
		// Volley sends a JsonObjectRequest with a non-null body as POST, so user_from, the
		// encrypted token and user_banned are posted to api/banned. Replies go to
		// MessagesResponseListener and errors to MessagesErrorListener, both holding this
		// activity.
		JsonObjectRequest postRequest = new JsonObjectRequest( AppConfig.BASE_URL
				+ "api/banned", jsonObject,
				new MessagesResponseListener(this), new MessagesErrorListener(this)
				); 

		RequestQueueManager.getInstance()
		.addToQueue(postRequest,
				"deleted-from-cached");
   	}	
   
   
   /**
    * Removes the conversation from the database first, and only on success from chats, then
    * refreshes the adapter, so the list never drops a row the database still holds. A null chat id
    * does nothing. A failed delete shows an error toast and leaves the list unchanged.
    */
   public void deleteChat(int position){   	   
		Log.i("Opcion","opcion2:  " + position);
	    String chat_id = ((ConversationRow) chats.get(position)).getChatId();
	    String nombreE = ((ConversationRow) chats.get(position)).getName();
	    if (chat_id != null) {
	    	ChatDatabase db = new ChatDatabase(getBaseContext());
	   	 	if (db.deleteChat(chat_id)) {
	   	 		chats.remove(position);
	   	 		chatAdapter.notifyDataSetChanged();
	   	 		Toast.makeText(getBaseContext(), "Borrado el chat con: "+ nombreE, Toast.LENGTH_LONG).show();
	   	 	} else {
	   	 		Toast.makeText(getBaseContext(), "Ocurrió un error al borar el chat con: "+ nombreE, Toast.LENGTH_LONG).show();
	   	 	}
	    }	    
   }
    
   /**
    * Inserts the chat with the current user, its image, the participant list in its string form
    * and its name. The two text fields are left empty and both flags false. Any exception is
    * logged and swallowed, so callers carry on.
    */
   public void saveChatLocally(ConversationRow chat) {
		/** Para guardar en la bd **/
		try {
			chatDatabase = new ChatDatabase(getBaseContext());
			chatDatabase.open();
			chatDatabase.insertChat(chat.getChatId(), AppConfig.getUserId(getBaseContext()),
					chat.getImage(),String.valueOf(chat.getUsers()), chat.getName(), "",
					"", false, false);
			chatDatabase.close();
		} catch (Exception e) {
			Log.e("ERROR_ChatTab", "Exception: " + e.getMessage());
			e.printStackTrace();
		}   	
   }

}
