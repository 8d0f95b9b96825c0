/*
 * Opens the SQLite file vuqio.db at schema version 3 and builds its schema the first time. The
 * schema has tables for chats, messages, followed brands, programs, alarms and links, plus
 * triggers that carry deletes and id changes across FollowBrand, Alarm and Program. onCreate
 * creates the tables before the triggers because each trigger names tables that must already
 * exist. On a version change only Link is dropped and onCreate runs again. Each of the two build
 * steps catches SQLException, logs it and stops at the failing statement.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper{

    public DatabaseHelper(Context context) {
        // Raising this version number above 3 makes SQLiteOpenHelper call onUpgrade on the next
        // open.
        super(context, "vuqio.db", null, 3);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTables(db);
        this.createTriggers(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("DatabaseAdapter",
                "Upgrading database from version " + oldVersion + " to version "
                        + newVersion );
        //DROP TABLES
        db.execSQL("DROP TABLE IF EXISTS Link");
        // Running onCreate again recreates Link empty. Every other table already exists and is
        // skipped by IF NOT EXISTS, so its rows survive the upgrade.
        onCreate(db);
    }


    private void createTables(SQLiteDatabase dataBase) {
        try {
            String createMainTableChat;
            String createMessagesTable;
            String createFollowBrandTable;
            String createProgramTable;
            String createAlarmTable;
            String createLinkTable;



            // Column definitions are kept as SQL fragments and joined with commas into each CREATE
            // statement below.
            String modifiedAt=   "modified_at DATETIME";

            // id_chat is the primary key of Chats, so there is one row per chat id; Messages
            // repeats it in its own non-unique id_chat column.
            String idChat=       "id_chat TEXT NOT NULL PRIMARY KEY";
            String idCreator=    "id_creator TEXT NOT NULL";
            String photo=        "photo TEXT NOT NULL";
            String members=      "members TEXT NOT NULL";
            String title=        "title TEXT NOT NULL";
            String lastMessages= "last_message TEXT NOT NULL";
            String newMessages=  "newmessages BOOLEAN";
            String isTwitter=    "twitter BOOLEAN";
            String hashtag =     "hashtag TEXT NOT NULL";

            String dataBaseChat = "Chats";

            // AUTOINCREMENT makes SQLite hand out message ids that are never reused, even after
            // rows are deleted.
            String idMessage =  "id_message INTEGER PRIMARY KEY AUTOINCREMENT";
            String idCh =       "id_chat TEXT NOT NULL";
            String userFrom =   "user_from TEXT NOT NULL";
            String message =    "message TEXT NOT NULL";
            String type =       "type_msg TEXT NOT NULL";
            String size =       "size TEXT NOT NULL";
            String sent ="send BOOLEAN";
            String foreignKeysOn= "PRAGMA foreign_keys=ON;";
            String foreignKey = "FOREIGN KEY";


            String dataBaseMessage = "Messages";

            String followBrandId = "id_follow_brand TEXT NOT NULL PRIMARY KEY";
            String dataBaseFollowBrand = "FollowBrand";

            String idProgram =      "id_program TEXT NOT NULL";
            String titlePro =       "title_program TEXT NOT NULL";
            String startD =         "start_date TEXT NOT NULL";
            String endD =           "end_date TEXT NOT NULL";
            String category =       "category TEXT NOT NULL";
            String channel =        "canal TEXT NOT NULL";
            String imageProgramG =  "image_program_g TEXT NOT NULL";
            String imageProgramP =  "image_program_p TEXT NOT NULL";
            String imageChannel =   "image_canal TEXT NOT NULL";
            String idService =      "id_service TEXT NOT NULL";
            String idBroadcast =    "id_broadcast TEXT NOT NULL PRIMARY KEY";
            String dataBaseProgram = "Program";

            String id =  "id INTEGER";
            String idAlarm= "id_alarm TEXT NOT NULL";
            String track =  "track_id_broadcast TEXT NOT NULL";
            String confirmed = "confirmed BOOLEAN";
            String supr = "supr BOOLEAN";
            String foreingKeyAlarm = "fk_alarm_id_follow TEXT NOT NULL";
            String idShow = "id_showing TEXT NOT NULL";
            String error = "error BOOLEAN";
            // Alarm's key is the pair (id, id_alarm), declared as a table-level constraint rather
            // than on a single column.
            String primaryKeyAlarm = "PRIMARY KEY (id, id_alarm)";
            String dataBaseAlarm = "Alarm";

            String idLink= "id_link TEXT NOT NULL PRIMARY KEY";
            String linkIdService =  "id_service INTEGER";
            String dataBaseLink = "Link";
            String link = "link TEXT NOT NULL";

            // The result reads CREATE TABLE IF NOT EXISTS Chats (id_chat TEXT NOT NULL PRIMARY
            // KEY, id_creator TEXT NOT NULL, ... , twitter BOOLEAN);
            createMainTableChat = "CREATE TABLE IF NOT EXISTS " + dataBaseChat + " ("+
                    idChat + ", " + idCreator +", " +photo+", "+ members+", " + title +", "+ lastMessages +", "+hashtag+", "+ modifiedAt    +", "+newMessages+", "+ isTwitter+");";
            Log.d("bd",createMainTableChat);
            dataBase.execSQL(createMainTableChat);

            createMessagesTable = "CREATE TABLE IF NOT EXISTS "+ dataBaseMessage + " ("+idMessage +", "+ idCh+", "+
                    userFrom+", "+message+", "+ type +", "+size +", "+sent+ ");";
            Log.d("bd",createMessagesTable);
            dataBase.execSQL(createMessagesTable);
            
            createFollowBrandTable = "CREATE TABLE IF NOT EXISTS "+dataBaseFollowBrand + " ("+followBrandId+");";
            Log.d("bd", createFollowBrandTable);
            dataBase.execSQL(createFollowBrandTable);

            createProgramTable = "CREATE TABLE IF NOT EXISTS "+dataBaseProgram + " ("+ idProgram+", "+
                    titlePro+", "+startD+", "+endD+", "+category+", "+channel+", "+imageProgramG+", "+imageProgramP+", "+ imageChannel+", "+idService+", "+ idBroadcast+");";
            Log.d("bd",createProgramTable);
            dataBase.execSQL(createProgramTable);
            dataBase.execSQL(foreignKeysOn);

            // Alarm references Program.id_broadcast and FollowBrand.id_follow_brand, both primary
            // keys of tables created above it.
            createAlarmTable = "CREATE TABLE IF NOT EXISTS "+dataBaseAlarm + " ("+
                    id+", "+ idAlarm+", "+track+", "+confirmed+", "+
                    supr+", "+ foreingKeyAlarm+", "+ idShow+", "+error+", "+primaryKeyAlarm +", "+
                    foreignKey+" (track_id_broadcast) REFERENCES "+ dataBaseProgram +" (id_broadcast), "+
                    foreignKey+" (fk_alarm_id_follow) REFERENCES "+ dataBaseFollowBrand +" (id_follow_brand));";
            Log.d("bd",createAlarmTable);
            dataBase.execSQL(createAlarmTable);

            createLinkTable = "CREATE TABLE IF NOT EXISTS "+dataBaseLink + " ("+idLink+", "+
                    linkIdService+", "+link+");";
            Log.d("bd",createLinkTable);
            dataBase.execSQL(createLinkTable);
        }catch (SQLException  e) {
            Log.e("bd","DataBaseAdapter: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void createTriggers(SQLiteDatabase dataBase){
        try{

            String deleteAlarmForeignKeyTrigger =null;
            String deleteProgramForeignKeyTrigger = null;
            String updateProgramOnDeleteCascadeTrigger = null;

            // Deleting a followed brand first deletes every alarm whose fk_alarm_id_follow matches
            // it, and each of those deletes fires delete_alarm.
            deleteAlarmForeignKeyTrigger = "CREATE TRIGGER delete_follow_brand BEFORE DELETE ON FollowBrand FOR EACH ROW "+
                    "BEGIN "+
                    "DELETE FROM Alarm WHERE fk_alarm_id_follow= OLD.id_follow_brand;"+
                    "END;";
            Log.d("bd", deleteAlarmForeignKeyTrigger);
            dataBase.execSQL(deleteAlarmForeignKeyTrigger);

            // Deleting an alarm also deletes the Program row it tracks. For example, deleting
            // brand b1 that has an alarm on broadcast x removes that alarm and then Program x.
            deleteProgramForeignKeyTrigger = "CREATE TRIGGER delete_alarm BEFORE DELETE ON Alarm FOR EACH ROW "+
                    "BEGIN "+
                    "DELETE FROM Program WHERE id_broadcast= OLD.track_id_broadcast;"+
                    "END;";
            Log.d("bd", deleteProgramForeignKeyTrigger);
            dataBase.execSQL(deleteProgramForeignKeyTrigger);

            // When a Program row's id_broadcast changes from x to y, alarms tracking x are
            // repointed to y. The trigger fires after any update of a Program row; if the id is
            // unchanged, the matching alarms are rewritten with the same value.
            updateProgramOnDeleteCascadeTrigger = "CREATE TRIGGER update_alarm " +
                    " AFTER UPDATE ON Program FOR EACH ROW "+
                    " BEGIN UPDATE Alarm "+
                    " SET track_id_broadcast = new.id_broadcast "+
                    " WHERE track_id_broadcast = old.id_broadcast; "+
                    " END";
            Log.d("bd", updateProgramOnDeleteCascadeTrigger);
            dataBase.execSQL(updateProgramOnDeleteCascadeTrigger);

        }catch(SQLException e) {
            // As in createTables, one failure stops the remaining triggers from being created.
            Log.e("bd","DataBaseAdapter(trigger): " + e.getMessage());
            e.printStackTrace();
        }
    }

}
