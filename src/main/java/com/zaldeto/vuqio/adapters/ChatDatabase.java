/*
 * Wraps one writable SQLite connection and reads and writes six tables: Chats, Messages,
 * FollowBrand, Alarm, Program and Link. The constructor opens the connection through a
 * DatabaseHelper, and every method then works on the shared database field. Chats and their
 * messages live in separate tables and are matched on id_chat when conversations are listed. Alarm
 * rows point at Program rows through the broadcast id, and the program lists built by toPrograms
 * delete the alarms of programs that have already started. Link rows are turned into ranked items
 * by LinksController and sorted with ItemOrderComparator.
 */
package com.zaldeto.vuqio.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaldeto.vuqio.controller.LinksController;
import com.zaldeto.vuqio.feed.ConversationRow;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.RankedItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ChatDatabase
{
	/**
	 * Used only to build the helper.
	 */
	private final Context context;
	private DatabaseHelper dbHelper;
	/**
	 * The handle every query uses; it stays null until open() succeeds.
	 */
	private SQLiteDatabase database;

	/**
	 * Opens the database at once, so a new instance can be queried without a separate open() call.
	 */
	public ChatDatabase(Context ctx)
	{
		this.context = ctx;
		this.dbHelper = new DatabaseHelper(this.context);
		if ((this.database == null))
			open();
	}

	/**
	 * Asks the helper for a handle only when there is none or the current one was closed, so
	 * repeated calls reuse the same connection; returns this so calls can be chained.
	 */
	public ChatDatabase open()
	{
		if (this.database == null || !this.database.isOpen())
		{
			this.database = this.dbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * The field keeps the closed handle, so a later open() sees isOpen() false and fetches a new
	 * one.
	 */
	public void close()
	{
		this.dbHelper.close();
	}

	/**
	 * Inserts the chat or replaces the stored row it clashes with; the two Boolean flags are
	 * stored as 1 or 0 and read back with getInt() > 0 in getConversations.
	 */
	public long insertChat(String pIdChat, String pCreator, String pPhoto, String pMembers, String pTitle, String pLastmessage, String pHashtag, Boolean pTwitter, Boolean pNewmessage)
	{
		String lastMessage = pLastmessage;
		String resTitle = pTitle;
		try{
			// Capitalizes the first letter of every word of the title
			String[] words=pTitle.split("\\s+");
			String capitalized = "";
			for(String w : words) {
				// Only the first letter is upper-cased and the rest of each word keeps its case,
				// so "la casa AZUL" becomes "La Casa AZUL " before the trailing space is dropped.
				// A null title, or one starting with whitespace (whose first split word is empty,
				// so substring(0,1) throws), is stored unchanged.
				capitalized = capitalized + w.substring(0,1).toUpperCase() + w.substring(1,w.length());
				capitalized = capitalized + " ";
			}
			resTitle = capitalized.substring(0,capitalized.length()-1);
		}catch(Exception e){
			// The title is kept as given
		}
		ContentValues initialValues = new ContentValues();  
		initialValues.put("id_chat", pIdChat);  
		initialValues.put("id_creator", pCreator);  
		initialValues.put("photo", pPhoto);  
		initialValues.put("members", pMembers);  
		initialValues.put("title", resTitle);
		initialValues.put("last_message", lastMessage);
		initialValues.put("twitter", pTwitter);
		initialValues.put("hashtag", pHashtag);
		initialValues.put("newmessages", pNewmessage);
		// Local time in a text format whose string order matches time order, which is what lets
		// getConversations sort on modified_at.
		initialValues.put("modified_at", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));

		Log.d("SQLException","Creo el chat: "+ pIdChat);
		// With no new last message, the stored one is read before the replace, since
		// CONFLICT_REPLACE removes the old row and would otherwise lose it; getLastMessage gives
		// "" when there is none.
		if (lastMessage != null && !lastMessage.equals("")){
			return this.database.insertWithOnConflict("Chats", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
		}
		else{
			initialValues.put("last_message", getLastMessage(pIdChat));
			return this.database.insertWithOnConflict("Chats", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Plain insert with no conflict handling; it returns -1 when the insert fails. The chat's
	 * last_message is not touched here; updateLastMessage does that separately.
	 */
	public long insertMessage(String pIdChat, String pUserFrom, String pMessage, String pSize, String pTypeMsg, Boolean pSended)
	{
		ContentValues initialValues = new ContentValues();  
		initialValues.put("id_chat", pIdChat);  
		initialValues.put("user_from", pUserFrom);  
		initialValues.put("message", pMessage);  
		initialValues.put("size", pSize);  
		initialValues.put("type_msg", pTypeMsg);  
		initialValues.put("send", pSended);  
		Log.d("SQLException","Lo voy a meter: "+ pMessage+"en: "+pIdChat);
		return this.database.insert("Messages", null, initialValues);
	}
	/**
	 * CONFLICT_REPLACE makes a row that clashes with a unique constraint replace the old one
	 * instead of failing.
	 */
	public long insertFollowBrand(String pIdFollow){
		ContentValues initialValues = new ContentValues();  
		initialValues.put("id_follow_brand", pIdFollow);  
		return this.database.insertWithOnConflict("FollowBrand", null, initialValues,SQLiteDatabase.CONFLICT_REPLACE);
	}
	/**
	 * On an empty table IFNULL turns MAX into -1, so the first alarm gets id 0; with ids 0, 1 and
	 * 4 stored the next one is 5. Both flags are stored as 1 or 0, which the queries below compare
	 * against '0'.
	 */
	public long insertAlarm(String pIdFollow,String pIdAlarm,String pTrackIdBroadcast,String pIdShowing, boolean pDeleted,boolean pConfirmed){
		ContentValues initialValues = new ContentValues();
		// The id is one more than the highest alarm id, so it never reuses a live alarm's request code.
		initialValues.put("id",DatabaseUtils.longForQuery(this.database, "SELECT IFNULL(MAX(id), -1) + 1 FROM Alarm", null));  
		initialValues.put("fk_alarm_id_follow", pIdFollow); 
		initialValues.put("id_alarm", pIdAlarm); 
		initialValues.put("track_id_broadcast", pTrackIdBroadcast); 
		initialValues.put("confirmed", pConfirmed); 
		initialValues.put("supr", pDeleted); 
		initialValues.put("id_showing", pIdShowing); 
		initialValues.put("error", false);
		return this.database.insertWithOnConflict("Alarm", null, initialValues,SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Dates are stored as the given strings; readers parse them as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in
	 * UTC and skip a row whose dates do not match.
	 */
	public long insertProgram(String pIdProgram, String pTitleProgram, String pCategory, String pCanal, String pStartDate, String pEndDate, String pImageG, String pImageP, String pImageCanal, String pIdService,  String pIdBroadcast){
		ContentValues initialValues = new ContentValues();  
		initialValues.put("id_program", pIdProgram);  
		initialValues.put("title_program", pTitleProgram);
		initialValues.put("start_date", pStartDate);
		initialValues.put("end_date", pEndDate);
		initialValues.put("category", pCategory);  
		initialValues.put("canal", pCanal);  
		initialValues.put("image_program_g", pImageG);  
		initialValues.put("image_program_p", pImageP);  
		initialValues.put("image_canal", pImageCanal);
		initialValues.put("id_service", pIdService);
		initialValues.put("id_broadcast", pIdBroadcast);
		return this.database.insertWithOnConflict("Program", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
	}
	/**
	 * Marks every alarm of the broadcast as deleted without removing it; the active and
	 * unconfirmed program queries only take alarms whose supr is '0'. Returns the number of rows
	 * changed.
	 */
	public long updateAlarmSupr(String pIdBroadcast,boolean pDeleted){
		ContentValues initialValues = new ContentValues();  
		initialValues.put("supr", pDeleted);
		String where="track_id_broadcast=?";
		return this.database.update("Alarm", initialValues, where, new String[]{String.valueOf(pIdBroadcast)});
	}
	/**
	 * Same flag as updateAlarmSupr, applied to every alarm of one follow id.
	 */
	public long updateAlarmSuprByFollow(String pIdFollow,boolean pDeleted){
		ContentValues initialValues = new ContentValues();  
		initialValues.put("supr", pDeleted);
		String where="fk_alarm_id_follow=?";
		return this.database.update("Alarm", initialValues, where, new String[]{String.valueOf(pIdFollow)});
	}
	
	/**
	 * Finds the row by the old broadcast id and may rewrite the id itself.
	 * Alarm.track_id_broadcast is not changed here, so alarms stored under the old id no longer
	 * match this program in the IN subqueries.
	 */
	public long updateProgram(String pIdBroadcastOld,String pIdBroadcast,String pTitle,String pStartDate, String pEndDate){
		ContentValues initialValues = new ContentValues();  
		initialValues.put("id_broadcast", pIdBroadcast);
		initialValues.put("title_program", pTitle);
		initialValues.put("start_date", pStartDate);
		initialValues.put("end_date", pEndDate);
		String where="id_broadcast=?";
		return this.database.update("Program", initialValues, where, new String[]{String.valueOf(pIdBroadcastOld)});
	}

	/**
	 * Writes every row of FollowBrand, Alarm and Program to the debug log; getAlarmIdsByFollow
	 * calls it each time, so its cost grows with the size of those tables.
	 */
	public void logAllTables(){
		Cursor allCursor = this.database.rawQuery("SELECT * FROM FollowBrand", null);
		String follows="";
		if( allCursor != null )  
		{  
			if( allCursor.moveToFirst() )  
			{
				do  
				{
					String idfollow = allCursor.getString(allCursor.getColumnIndex("id_follow_brand"));
					follows+= " "+idfollow +"\n";        
				} while( allCursor.moveToNext() );    
				Log.d("Alarm","FollowBrand :\n"+follows);
			}  
		}
		allCursor.close();
		allCursor = this.database.rawQuery("SELECT * FROM Alarm", null);
		String alarm="";
		if( allCursor != null )  
		{  
			if( allCursor.moveToFirst() )  
			{
				Integer id=-1;
				do  
				{
					id = allCursor.getInt(allCursor.getColumnIndex("id"));
					String idfollow = allCursor.getString(allCursor.getColumnIndex("fk_alarm_id_follow"));
					String idalarm = allCursor.getString(allCursor.getColumnIndex("id_alarm"));
					String idBroadcast = allCursor.getString(allCursor.getColumnIndex("track_id_broadcast"));
					String idShowing = allCursor.getString(allCursor.getColumnIndex("id_showing"));
					Log.d("alarm","confirmed aux: "+allCursor.getString(allCursor.getColumnIndex("confirmed")));
					// The flags are stored as 1 or 0, so the text "1" means true; these columns
					// must be non-null or equals() is called on null.
					boolean conf = allCursor.getString(allCursor.getColumnIndex("confirmed")).equals("1");
					boolean suprr = allCursor.getString(allCursor.getColumnIndex("supr")).equals("1");
					alarm+= "CONFIRMED: "+conf+ " DELETED: "+suprr+" ID: "+id+ " ID_BRAND: "+idfollow+ " ID_BROADCAST: "+idBroadcast+" ID_ALARM: " + idalarm +
							" ID_SHOWING: " + idShowing + "\n";      			        
				} while( allCursor.moveToNext() );
	    
				Log.d("Alarm","Alarm :\n"+alarm);
			} 
		}
		allCursor.close();

		allCursor = this.database.rawQuery("SELECT * FROM Program", null);
		String program="";
		if( allCursor != null )   
		{  
			if( allCursor.moveToFirst() )  
			{  
				do  
				{
					String title = allCursor.getString(allCursor.getColumnIndex("title_program"));
					String idservice = allCursor.getString(allCursor.getColumnIndex("id_service"));
					String idprogram = allCursor.getString(allCursor.getColumnIndex("id_program"));
					String idbroadcast = allCursor.getString(allCursor.getColumnIndex("id_broadcast"));
					program+= "TITLE: "+title+ " ID_PROGRAM: "+idprogram+" ID_SERVICE: "+idservice+ " ID_BROADCAST: "+idbroadcast+"\n";        
				} while( allCursor.moveToNext() );
				Log.d("Alarm","Program :\n"+program);
			}
		}
		allCursor.close(); // Asegurarse de cerrar el cursor
	}
	/**
	 * True when at least one row was removed.
	 */
	public boolean deleteFollowBrand(String pIdFollowBrand){
		return this.database.delete("FollowBrand", "id_follow_brand=?", new String[]{String.valueOf(pIdFollowBrand)}) > 0;
	}
	
	public boolean deleteAlarmByAlarmId(String pIdAlarm){
		return this.database.delete("Alarm", "id_alarm=?", new String[]{String.valueOf(pIdAlarm)}) > 0;
	}
	
	public boolean deleteAlarmByBroadcast(String pTrackIdBroadcast){
		return this.database.delete("Alarm", "track_id_broadcast=?", new String[]{String.valueOf(pTrackIdBroadcast)}) > 0;
	}
	
	/**
	 * Stays -1 only if the query returns no cursor; otherwise it is the number of matching rows, 0
	 * when none.
	 */
	public Integer countProgramsByBroadcast(String pIdBroadcast){
		int result = -1;
		  
		Cursor cursor = database.query( 
		        "Program", 
		        new String[] {"id_broadcast" }, 
		        "id_broadcast = ?",
		        new String[] { String.valueOf(pIdBroadcast) }, null, null, null); 
		  
		if (cursor != null){ 
		    result = cursor.getCount(); 
		     
		    if (!cursor.isClosed()){ 
		        cursor.close(); 
		    } 
		} 
		return result;
	}
	/**
	 * Each id is read as text and parsed into an Integer, so the raw List holds Integers.
	 */
	public List getAlarmIds(){
		Cursor allCursor = this.database.rawQuery("SELECT id FROM Alarm", null);
		List array = new ArrayList();
		if( allCursor != null )  
		{  
			if( allCursor.moveToFirst() )  
			{
				do  
				{
					array.add(Integer.valueOf(allCursor.getString(allCursor.getColumnIndex("id"))));        
				} while( allCursor.moveToNext() );
			}
		}
		if (allCursor != null && !allCursor.isClosed()) { 
			allCursor.close(); 
		} 
		return array;
		
	}
	/**
	 * Dumps all three tables to the log before the lookup.
	 */
	public List getAlarmIdsByFollow(String pIdFollow){
		logAllTables();
		Cursor allCursor = this.database.rawQuery("SELECT id FROM Alarm WHERE fk_alarm_id_follow = ?", new String[]{String.valueOf(pIdFollow)});
		List array = new ArrayList();
		if( allCursor != null )  
		{  
			if( allCursor.moveToFirst() )  
			{
				do  
				{
					array.add(Integer.valueOf(allCursor.getString(allCursor.getColumnIndex("id"))));        
				} while( allCursor.moveToNext() );
			}
		}
		if (allCursor != null && !allCursor.isClosed()) { 
			allCursor.close(); 
		} 
		return array;
		
	}
	
	/**
	 * Gives an id only when exactly one alarm has this broadcast; with none or with two or more it
	 * returns -1.
	 */
	public Integer getAlarmRowId(String pIdBroadcast){
		Integer rowId=-1;
		Cursor allCursor = this.database.rawQuery("SELECT id FROM Alarm WHERE track_id_broadcast =?", new String[]{String.valueOf(pIdBroadcast)});
		if( allCursor != null )  
		{  
			if(allCursor.getCount()==1 && allCursor.moveToFirst())  
			{
				rowId = allCursor.getInt(allCursor.getColumnIndex("id"));
			}
		}
		if (allCursor != null && !allCursor.isClosed()) { 
			allCursor.close(); 
		} 
		return rowId;
		
	}
	 
	/**
	 * Returns null when nothing matches or the dates do not parse. If several rows match, the last one wins.
	 */
	public ProgramSchedule getProgramByBroadcast(String pIdBroadcast){
		Cursor allCursor = this.database.rawQuery("SELECT * FROM Program WHERE id_broadcast =?", new String[]{String.valueOf(pIdBroadcast)});
		String idFollow = "";
		ProgramSchedule program = null;
		if( allCursor != null )   
		{  
			if( allCursor.moveToFirst() )  
			{  
				do  
				{
					String title = allCursor.getString(allCursor.getColumnIndex("title_program"));
					String idservice = allCursor.getString(allCursor.getColumnIndex("id_service"));
					String idprogram = allCursor.getString(allCursor.getColumnIndex("id_program"));
					String idbroadcast = allCursor.getString(allCursor.getColumnIndex("id_broadcast"));
					String start_date= allCursor.getString(allCursor.getColumnIndex("start_date"));
					String end_date= allCursor.getString(allCursor.getColumnIndex("end_date"));
					String image_program_p= allCursor.getString(allCursor.getColumnIndex("image_program_p"));
					String image_program_g= allCursor.getString(allCursor.getColumnIndex("image_program_g"));
					String image_canal= allCursor.getString(allCursor.getColumnIndex("image_canal"));
					String canal= allCursor.getString(allCursor.getColumnIndex("canal"));
					String category =allCursor.getString(allCursor.getColumnIndex("category"));
					
					// An alarm whose follow id is "default" leaves the program disabled; with no
					// alarm the lookup returns "", which is not "default", so the program is
					// enabled.
					idFollow=getFollowIdByBroadcast(idbroadcast);
					
					Log.d("bd","Start: "+start_date);
					Log.d("bd","End: "+end_date);
					// Stored dates are UTC with milliseconds and a literal Z. A row whose dates fail
					// to parse is skipped.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					df.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date dateStart = null;
					Date dateEnd = null;
					try {
						dateStart = df.parse(start_date);
						dateEnd = df.parse(end_date);
		        
					} catch (ParseException e) {
						e.printStackTrace();
						// Inside do-while, continue jumps to the moveToNext() condition, so the
						// remaining rows are still read.
						continue;
					} 
					program = new ProgramSchedule(idprogram, title, category, canal,dateStart, dateEnd, image_program_g, image_program_p, image_canal,idservice,idbroadcast);
					if (!idFollow.equals("default"))
						program.setEnabled(true);
					program.buildTimeRange();
					
				} while( allCursor.moveToNext() );
			}  
		}
		if (allCursor != null && !allCursor.isClosed()) { 
			allCursor.close(); 
		} 

		return program;
	}	 
	
	
	/**
	 * Programs with at least one alarm not flagged deleted; through toPrograms, those that have
	 * started also lose their alarms.
	 */
	public List getActiveAlarmPrograms(){
		Cursor allCursor = this.database.rawQuery("SELECT * FROM Program WHERE id_broadcast IN ( SELECT track_id_broadcast FROM Alarm WHERE supr = '0' )", null);
		return toPrograms(allCursor);
		
	}
	/**
	 * Broadcast id of the first matching alarm, or "" when none matches or the query throws.
	 */
	public String getBroadcastIdByAlarm(String pIdAlarm){
		Cursor cur = null;
		try{
		String idBroadcast = "";
		    cur = database.rawQuery("SELECT track_id_broadcast FROM Alarm WHERE id_alarm =?", new String[]{String.valueOf(pIdAlarm)});
		    if(cur.moveToFirst()){
		    	
		    	idBroadcast = cur.getString(0);
		        Log.d("db","getBroadcastID: "+idBroadcast);
		        cur.close(); 
		        return idBroadcast;
		    }
		}catch(Exception e){
			if (cur != null)
		        cur.close();
			Log.i("alarm ", "error getIdFollow: "+ e.toString());
		}
		if (cur != null)
        cur.close();
		return "";
	}
	
	 
	
	/**
	 * Programs whose alarm is neither confirmed nor flagged deleted, filtered by toPrograms like
	 * the active list.
	 */
	public List getUnconfirmedPrograms(){
		Cursor allCursor = this.database.rawQuery("SELECT * FROM Program WHERE id_broadcast IN ( SELECT track_id_broadcast FROM Alarm WHERE confirmed = '0' AND supr = '0' );", null);
		
		return toPrograms(allCursor);
	}
	
	// Builds the programs of the cursor; programs that have already started lose their alarm and are left out,
	// as are programs whose dates do not parse
	private List toPrograms(Cursor allCursor){
		List<ProgramSchedule> array = new ArrayList<ProgramSchedule>();
		if( allCursor != null )   
		{  
			String idFollow = "";
			if( allCursor.moveToFirst() )  
			{
				String title="";
				do  
				{
					ProgramSchedule p = null;
		      
					title = allCursor.getString(allCursor.getColumnIndex("title_program"));
					String idservice = allCursor.getString(allCursor.getColumnIndex("id_service"));
					String idprogram = allCursor.getString(allCursor.getColumnIndex("id_program"));
					String idbroadcast = allCursor.getString(allCursor.getColumnIndex("id_broadcast"));
					String start_date= allCursor.getString(allCursor.getColumnIndex("start_date"));
					String end_date= allCursor.getString(allCursor.getColumnIndex("end_date"));
					String image_program_p= allCursor.getString(allCursor.getColumnIndex("image_program_p"));
					String image_program_g= allCursor.getString(allCursor.getColumnIndex("image_program_g"));
					String image_canal= allCursor.getString(allCursor.getColumnIndex("image_canal"));
					String canal= allCursor.getString(allCursor.getColumnIndex("canal"));
					String category =allCursor.getString(allCursor.getColumnIndex("category"));
		        
				  	idFollow=getFollowIdByBroadcast(idbroadcast);
					
		        	Log.d("bd","Start: "+start_date);
					Log.d("bd","End: "+end_date);
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					df.setTimeZone(TimeZone.getTimeZone("UTC"));
					Date dateStart = null;
					Date dateEnd = null;
					try {
						dateStart = df.parse(start_date);
						dateEnd = df.parse(end_date);
					} catch (ParseException e) {
						Log.d("alarm","ParseException");
						e.printStackTrace();
						continue;
					}
					p = new ProgramSchedule(idprogram, title, category, canal, dateStart,dateEnd, image_program_g,image_program_p,image_canal,idservice,idbroadcast);
					p.buildTimeRange();
					
					// Each row is compared with the current time at the moment it is read.
					Date now=new Date();
					if (p.getStartDate().before(now)) {
						// Removes every alarm row of this broadcast, not just the flag, so the
						// program drops out of later alarm lists while its Program row remains.
						deleteAlarmByBroadcast(idbroadcast);
					} else {  
						if (!idFollow.equals("default"))
							p.setEnabled(true);
						array.add(p);
					}
				} while( allCursor.moveToNext() );
			}
		}
		allCursor.close(); // Asegurarse de cerrar el cursor
		return array;
	}
	
	/**
	 * COUNT(*) yields one row even on an empty table, so -1 is replaced by the count, 0 when there
	 * are no alarms.
	 */
	public int countAlarms(){
		int count=-1;
		Cursor cursor=null;
		cursor = this.database.rawQuery("SELECT COUNT(*) FROM Alarm", null);
		if (cursor.moveToFirst()) {
			count= cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Follow id of the first alarm with this broadcast, or "" when none matches or the query
	 * throws.
	 */
	public String getFollowIdByBroadcast(String pIdBroadcast){
		Cursor cur = null;
    try{
      String idFollow = "";
      cur = database.rawQuery("SELECT fk_alarm_id_follow FROM Alarm WHERE track_id_broadcast =?", new String[]{String.valueOf(pIdBroadcast)});
      if(cur.moveToFirst()){
        idFollow = cur.getString(0);
        Log.d("db","getIdFollow: "+idFollow);

        cur.close(); 
        return idFollow;
      }
    }catch(Exception e){
    	if (cur != null)
        cur.close();
      Log.i("alarm ", "error getIdFollow: "+ e.toString());
    }
    if (cur != null)
    cur.close();
    return "";
	}
	/**
	 * Counts chats whose newmessages flag is 1; if the query throws, the log records it and 0 is
	 * returned.
	 */
	public int countNewMessages(){
		Cursor cursor = null;
		int count=0;
		try{
		    cursor = this.database.rawQuery("SELECT COUNT(*) FROM Chats WHERE newmessages = 1", null);
		    if (cursor.moveToFirst()) {
		    	count= cursor.getInt(0);
		    }
		    else{
		    	count=0;
		    }
		    cursor.close();
	  }catch(Exception e){
		  Log.i("badge", "Error: " + e.toString());
	  }
		Log.i("badge", "REsult: " + count);
		return count;
	}
	/**
	 * Every row matching the WHERE shares the same id_chat, so the ORDER BY does not pick among
	 * them and LIMIT 1 takes the first; returns "" when the chat is missing or the query throws.
	 */
	public String getLastMessage(String pIdChat){
		Cursor cur = null;
    try{
      String lastMessage="";
      cur = database.rawQuery("SELECT last_message FROM Chats WHERE id_chat=?  ORDER BY id_chat DESC LIMIT 1", new String[]{String.valueOf(pIdChat)});
      if(cur.moveToFirst()){
        lastMessage = cur.getString(0);
        Log.i("chat ", "getlastmessageinchat: "+ lastMessage);
        return lastMessage;
      }
      cur.close(); 
    }catch(Exception e){
      Log.i("chat ", "error getlastmessageinchat: "+ e.toString());
    }
   return "";
	}
		
	// Returns the given chat id if the chat has messages, else null
	public String findMessageChatId(String ID_CHAT)
	{
    Cursor cursor = database.query("Messages", new String[] {"id_chat"}, "id_chat = ?", new String[] { String.valueOf(ID_CHAT) }, null, null, null);
    
    String chatId = ID_CHAT;
    if (!cursor.moveToFirst()){
        chatId = null;
    }
    
    if (!cursor.isClosed()){
        cursor.close();
    }
    
    return chatId;
	}
	 
    /**
     * Returns an open cursor that the caller has to close, or null when the chat has no messages,
     * so callers must check for null rather than an empty cursor.
     */
    public Cursor getMessages(String ID_CHAT){
      if(findMessageChatId(ID_CHAT) != null){
        return database.query("Messages",
                           new String[] { "id_message", "id_chat", "user_from", "message" }, 
                           "id_chat=?", 
                           new String[] { ID_CHAT }, 
                           null,
                           null,
                           null,
                           null);
        }
        else{
          return null;
        }
    }

    /**
     * modified_at is not updated, so this does not change a chat's place in getConversations.
     */
    public void updateLastMessage(String ID_CHAT, String pLastMessage)
    {
      Log.i("TW","updatelast: "+pLastMessage);
    	ContentValues args = new ContentValues();
    	args.put("last_message", pLastMessage);
      database.update("Chats", args, "id_chat= ?", new String[] { String.valueOf(ID_CHAT) });
    }

    /**
     * Lists only chats with at least one message, newest modified_at first. Members are the
     * creator followed by the stored list text without brackets, split on commas: "[a, b]" gives
     * the creator, "a" and " b", keeping the space.
     */
    public List getConversations()
    { 
    	Log.d("TW","ENTRA EN GETCONVERSATION");
        
      List linkedList = new LinkedList();
      Set set = new HashSet();
      // Opens the connection if it was never opened.
      if (database == null) {
            open();
      }  
          
      Cursor allCursor = this.database.rawQuery("SELECT * FROM Chats TC WHERE EXISTS (SELECT 1 FROM Messages TM WHERE TC.id_chat= TM.id_chat) GROUP BY id_chat ORDER BY modified_at DESC", null);
	  if( allCursor.moveToFirst() ){   	    	
  	    do{
  	      String items = allCursor.getString(allCursor.getColumnIndex("members"));
  	      ArrayList members = new ArrayList();
  	      members.add(allCursor.getString(allCursor.getColumnIndex("id_creator")));
  	      
			members.addAll(Arrays.asList(items.replace("[", "").replace("]", "").split(",")));    	        
  	        Log.d("messages",allCursor.getString(allCursor.getColumnIndex("id_chat")));  	        

              ConversationRow item = new ConversationRow( members,allCursor.getString(allCursor.getColumnIndex("title")),
              		allCursor.getString(allCursor.getColumnIndex("last_message")),
              		allCursor.getString(allCursor.getColumnIndex("photo")),
              		allCursor.getString(allCursor.getColumnIndex("id_chat")),
              		allCursor.getString(allCursor.getColumnIndex("hashtag")),
              		allCursor.getString(allCursor.getColumnIndex("id_creator")),
                  allCursor.getInt(allCursor.getColumnIndex("twitter"))>0,
                  allCursor.getInt(allCursor.getColumnIndex("newmessages"))>0);             	  
              // A row whose link was already seen is skipped, so with the newest-first order the
              // most recently modified chat for each link is kept.
              if(!set.contains(item.getLink())){
                  set.add(item.getLink());
                  linkedList.add(item);
              }     	       
  		} 
  	    while( allCursor.moveToNext() );  	    
	  }	
	  allCursor.close(); // Asegurarse de cerrar el cursor
  	  return linkedList;
    }

    /**
     * Returns null, not "", when no chat has this photo or the query throws.
     */
    public String getChatIdByPhoto(String photo){
		Cursor cur = null;
	    try{	
		  String chatId ="";
		  cur = this.database.rawQuery("SELECT id_chat FROM Chats WHERE photo=? LIMIT 1", new String[]{String.valueOf(photo)});
	      if(cur.moveToFirst()){
	   		chatId = cur.getString(0);    	
		    Log.i("chat ", "getidChatFake: "+ chatId);
		    return chatId;
	      }
	      cur.close(); 
	    }catch(Exception e){
	      Log.i("chat ", "error getIdchatfake: "+ e.toString());
	    }
	    return null;
	}

  /**
   * Removes the chat and all its messages; true only if a chat row was deleted, though messages
   * are deleted even when no chat row matched. If the first delete throws, the messages stay and
   * the result is false.
   */
  public boolean deleteChat(String pId)
	{
		int cant = 0;
		boolean result = true;
		try{
			cant = this.database.delete("Chats", "id_chat=?", new String[]{pId});
			this.database.delete("Messages", "id_chat=?", new String[]{pId});
		}catch(Exception e){
			e.printStackTrace();
		}
		if(cant > 0)
  	{
  			result = true;
  	}
  	else{
  			result = false;
  	}
		return result;
	}
	/**
	 * Runs without a transaction, so when one delete throws, the tables already cleared stay empty
	 * and the rest are left; the error is logged and not passed on.
	 */
	public void deleteAll()
	{
		try{
      this.database.delete("Chats", null, null);
      this.database.delete("Messages", null, null);
      this.database.delete("FollowBrand", null, null);
      this.database.delete("Program", null, null);
      this.database.delete("Alarm", null, null);
      this.database.delete("Link", null, null);
      Log.i("delete", "borrado todo");
    }catch(Exception e){
      Log.i("delete", "fallo al borrado todo");
      e.printStackTrace();
    }
	}
	
	/**
	 * Alarm id of the first alarm with this broadcast, or "" when none matches or the query
	 * throws.
	 */
	public String getAlarmIdByBroadcast(String pIdBroadcast){
		Cursor cur = null;
	    try{
	      String idAlarm = "";
	      cur = database.rawQuery("SELECT id_alarm FROM Alarm WHERE track_id_broadcast =?", new String[]{String.valueOf(pIdBroadcast)});
	      if(cur.moveToFirst()){
	    	  idAlarm = cur.getString(0);
	        Log.d("db","getIdFollow: "+idAlarm);
	        cur.close(); 
	        return idAlarm;
	      }
	    }catch(Exception e){
	    	if (cur != null)
	          cur.close();
	      Log.i("alarm ", "error getIdFollow: "+ e.toString());
	    }
	    if (cur != null)
	        cur.close();
	    return "";
	}
	
	public long insertLink(String pIdLink, String pLink, int pIdService)
	{
		ContentValues initialValues = new ContentValues();  
		initialValues.put("id_link", pIdLink);  
		initialValues.put("link", pLink);  
		initialValues.put("id_service", pIdService); 
		
		return this.database.insertWithOnConflict("Link", null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	public List getLinkPrograms(int serviceId){
		// The int service id is written into the query as a quoted literal, so 7 gives id_service
		// ='7'.
		Cursor c = this.database.rawQuery("SELECT * FROM Link WHERE id_service ='"+serviceId+"'", null);
		ArrayList<String> links = new ArrayList<String>();
		List<RankedItem> items =  new ArrayList();
		if( c != null )  
		{  
			if( c.moveToFirst() )  
			{
				do{
					String link = c.getString(c.getColumnIndex("link"));
					links.add(link);
					Log.d("MySurfaceView","link: "+link);
				}while( c.moveToNext() );
			}
		}
		// All link strings are read and the cursor closed before any parsing, so parseChannel runs
		// with no cursor open.
		c.close(); // Asegurarse de cerrar el cursor
		RankedItem item=null;
		for(String link: links){
			item = LinksController.parseChannel(link, serviceId);
			// Links that parseChannel cannot turn into an item are left out, so the result can be
			// shorter than the number of rows.
			if(item != null){
				items.add(item);
			}
		}
		Collections.sort(items,new ItemOrderComparator(this));
		return items;
	}
	
	/**
	 * True when at least one Link row has this service id.
	 */
	public boolean hasLinks(int pIdService){
		Cursor c = this.database.rawQuery("SELECT 1 FROM Link WHERE id_service ='"+pIdService+"'", null);
		boolean flag = false;
		if(c!=null){
			if(c.moveToFirst()){
				flag=true;
			}
		}
		c.close();
		return flag;
	}
	/**
	 * Gives the same answer as hasLinks by counting; count stays -1 only if COUNT returns no row,
	 * which does not happen, so it is true exactly when the count is above zero.
	 */
	public boolean hasLinksForService(int pIdService){
		int count = -1;
		Cursor c = this.database.rawQuery("SELECT COUNT(*) FROM Link WHERE id_service = '"+pIdService+"'", null);
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		return count != 0;
	}
	
	/**
	 * A failure is logged and swallowed; the caller gets no signal.
	 */
	public void deleteLinks()
	{
		try{
      this.database.delete("Link", null, null);
    }catch(Exception e){
      Log.i("delete", "fallo al borrae tableLink");
      e.printStackTrace();
    }
	}
}
