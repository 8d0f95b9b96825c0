/*
 * Stores followed programs and their alarms in ChatDatabase and schedules matching AlarmManager
 * alarms that start AlarmService. Every database method opens the database, makes its calls and
 * closes it again, so callers never manage the connection. scheduleAlarm and rescheduleAlarms use
 * the alarm row id from getAlarmId as the PendingIntent request code, and the cancel methods
 * rebuild PendingIntents from ids the same way to reach those alarms. buildAlarmList turns the
 * stored programs into the sorted, day-grouped list that AlarmAdapter shows, deleting ended
 * programs on the way.
 */
package com.zaldeto.vuqio.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaldeto.vuqio.feed.AlarmListItem;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.obrolix.app.R;
import com.zaldeto.vuqio.adapters.ChatDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class AlarmScheduler {

    private Context context;
    private ChatDatabase database;
    private AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        this.context = context;
        this.database = new ChatDatabase(this.context);
        this.alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
    }

    //Seguimiento
    public String getFollowIdByBroadcast(String broadcastId){
        database.open();
        String followId = database.getFollowIdByBroadcast(broadcastId);
        database.close();
        return followId;

    }

    public String getAlarmIdByBroadcast(String broadcastId){
        database.open();
        String alarmId = database.getAlarmIdByBroadcast(broadcastId);
        database.close();
        return alarmId;
    }

    public List getAlarmPrograms(){

        List<ProgramSchedule> programs;

        database.open();
        programs = database.getActiveAlarmPrograms();
        database.close();

        return programs;
    }

    public List getUnconfirmedPrograms(){

        List<ProgramSchedule> programs;

        database.open();
        programs = database.getUnconfirmedPrograms();
        database.close();

        return programs;
    }

    public List getAlarmIds() {

        List<Integer> lista = null;

        database.open();
        lista = database.getAlarmIds();
        database.close();

        return lista;

    }

    /**
     * Sets the deleted flag on the alarm of a broadcast; returns false only when the update
     * reports -1.
     */
    public boolean saveAlarmFlag(String broadcastId, boolean deleted){
        boolean flag = false;

        database.open();
        long rowId = database.updateAlarmSupr(broadcastId,deleted);

        if (rowId == -1){
            database.close();
            flag =  false;

        }else {
            database.close();
            flag = true;
        }
        return flag;
    }
    /**
     * Same as saveAlarmFlag but selects the alarms through their follow id, logging the update
     * result.
     */
    public boolean updateDeletedFlag(String followId, boolean deleted){
        boolean flag = false;

        database.open();
        long rowId = database.updateAlarmSuprByFollow(followId,deleted);
        Log.d("Alarm","Result: "+rowId);
        if (rowId == -1){

            Log.d("Alarm","Error al actualizar updateRowAlarmDeletedFollow");
            database.close();
            flag =  false;

        }else {
            database.close();
            flag = true;
        }
        return flag;
    }

    /**
     * Replaces a stored program's broadcast id, title and dates, looked up by its old broadcast
     * id; false means the update returned -1.
     */
    public boolean updateProgram(String oldBroadcastId, String broadcastId,
                                   String title, String startDate, String endDate){
        boolean flag = true;

        database.open();
        long rowId = database.updateProgram(oldBroadcastId, broadcastId, title, startDate, endDate);

        if (rowId == -1){
            database.close();
            flag =  false;

        }else {
            database.close();
            flag = true;
        }
        return flag;
    }

    public boolean removeFollowBrand(String followId){

        database.open();
        boolean flag = database.deleteFollowBrand(followId);
        database.close();

        return flag;
    }

    public boolean removeAlarmByAlarmId(String alarmId){

        database.open();
        boolean flag = database.deleteAlarmByAlarmId(alarmId);
        database.close();

        return flag;
    }

    public boolean removeAlarmByBroadcast(String broadcastId){

        database.open();
        boolean flag = database.deleteAlarmByBroadcast(broadcastId);
        database.close();

        return flag;
    }

    /**
     * Inserts a follow row for idBrand and reports whether the insert returned a row id other than
     * -1.
     */
    public boolean saveFollowBrand(ProgramSchedule program,String idBrand){

        database.open();
        long rowId = database.insertFollowBrand(idBrand);

        boolean flag;

        if (rowId == -1){
            database.close();
            flag =  false;

        }else {
            database.close();
            flag = true;
        }

        return flag;

    }

    public String getBroadcastIdByAlarm(String alarmId){

        database.open();
        String broadcastId = database.getBroadcastIdByAlarm(alarmId);
        database.close();
        return broadcastId;

    }


    /**
     * Stores an alarm row first and the program row only if that insert succeeded, returning true
     * only when both inserts return a row id other than -1.
     */
    public boolean saveProgramAlarms(ProgramSchedule program,String idAlarm,String followId, boolean deleted, boolean confirmed){

        database.open();
        //Conversion de tiempo...
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String sStart = dateFormat.format(program.getStartDate());
        String sEnd = dateFormat.format(program.getEndDate());

        long rowAlarmId = database.insertAlarm(followId, idAlarm, program.getBroadcastId(), "id_showing",deleted,confirmed);

        if (rowAlarmId == -1){
            database.close();

            return false;

        }else {

            long rowId = database.insertProgram(program.getProgramId(), program.getName(), program.getBroadcastId(),
                    program.getChannelName(), sStart, sEnd, program.getLargeImageUrl(), program.getSmallImageUrl(),
                    program.getChannelLogo(),program.getServiceId(),program.getBroadcastId());

            if (rowId == -1){
                database.close();
                return false;
            }else {
                database.close();
                return true;
            }

        }

    }

    /**
     * True when at least one stored program has this broadcast id.
     */
    public boolean hasVideoAlarm(String idPush){
        database.open();
        Log.d("Video",idPush);
        int count = database.countProgramsByBroadcast(idPush);
        database.close();

        if (count>=1){
            return true;

        }else {
            return false;
        }
    }

    /**
     * Alarm time is the program's start, cut to the minute, minus the notify time from
     * PreferencesAlarmActivity.
     */
    private Calendar computeAlarmTime(ProgramSchedule program) {
        Calendar systemCalendar = Calendar.getInstance();
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTime(program.getStartDate());

        // Copies the start date field by field into a fresh calendar with seconds set to 0.
        systemCalendar.set(alarmCalendar.get(Calendar.YEAR),
                alarmCalendar.get(Calendar.MONTH),
                alarmCalendar.get(Calendar.DAY_OF_MONTH),
                alarmCalendar.get(Calendar.HOUR_OF_DAY),
                alarmCalendar.get(Calendar.MINUTE),
                0);

        // Default is 30 when unset: a 21:15 start gives an alarm at 20:45, while a stored 2 would
        // give 19:15.
        int timeAdd = PreferencesAlarmActivity.getNotifyTime(context);

        // Values below 3 are taken as hours, the rest as minutes
        if(timeAdd < 3){
            systemCalendar.add(Calendar.HOUR_OF_DAY, -timeAdd);
        }else {
            systemCalendar.add(Calendar.MINUTE, -timeAdd);
        }

        return systemCalendar;
    }


    public void scheduleAlarm(ProgramSchedule program) {

        Calendar alarmCalendar = computeAlarmTime(program);

        Log.d("bd","ALARMA a las: "+alarmCalendar.toString());

        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("Program",program);

        // The request code is the alarm's row id for this broadcast, so cancelAlarm with that id
        // targets this alarm.
        int requestCode_ = getAlarmId(program.getBroadcastId());
        Log.d("bd","Request: "+requestCode_);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same code, so the new one
        // carries this program as its extra.
        PendingIntent pending = PendingIntent.getService(context,
                requestCode_,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // RTC_WAKEUP fires at wall-clock time and wakes the device if it sleeps.
        this.alarmManager.set(AlarmManager.RTC_WAKEUP,
                alarmCalendar.getTimeInMillis(), pending);
    }

    /**
     * The intent targets the same service as scheduleAlarm; PendingIntent matching ignores extras,
     * so the request code alone picks the alarm.
     */
    public void cancelAlarm(int requestCode){
        Intent intent = new Intent(context, AlarmService.class);

        PendingIntent pending = PendingIntent.getService(context,
                requestCode,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        this.alarmManager.cancel(pending);
    }

    public void cancelAllAlarms(){
        Intent intent = new Intent(context, AlarmService.class);

        // Each id returned by getAlarmIds is used as a request code to cancel one alarm.
        List<Integer> lista = getAlarmIds();

        for(int index : lista){

            PendingIntent pending = PendingIntent.getService(context,
                    index,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            this.alarmManager.cancel(pending);
        }
    }

    /**
     * Reads the ids of the follow's alarms, closes the database, then cancels one PendingIntent
     * per id.
     */
    public void cancelAlarmsByFollow(String brandId){

        database.open();

        Intent intent = new Intent(context, AlarmService.class);
        List<Integer> lista = database.getAlarmIdsByFollow(brandId);

        database.close();

        for(int index : lista){
            PendingIntent pending = PendingIntent.getService(context,
                    index,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            this.alarmManager.cancel(pending);

        }
    }

    /**
     * Row id of the alarm stored for the broadcast, used as the PendingIntent request code.
     */
    public Integer getAlarmId(String broadcastId) {
        database.open();
        int rowId = database.getAlarmRowId(broadcastId);
        database.close();
        return rowId;
    }

    public ProgramSchedule getProgramByBroadcast(String broadcastId) {

        database.open();
        ProgramSchedule program = database.getProgramByBroadcast(broadcastId);
        database.close();
        return program;

    }

    /**
     * Re-sets every active alarm with a time recomputed from the current notify setting.
     */
    public void rescheduleAlarms() {

        List<Integer> lista = null;
        List<ProgramSchedule> programList;

        lista = getAlarmIds();
        programList = getAlarmPrograms();

        // Nothing is rescheduled if either the id list or the program list is empty.
        if (lista.size() == 0 || programList.size() == 0)
            return;

        for (ProgramSchedule program : programList) {

            Intent intent = new Intent(context, AlarmService.class);
            intent.putExtra("Program",program);


            // FLAG_UPDATE_CURRENT keeps any existing PendingIntent with this code and replaces its
            // extras with this program.
            PendingIntent pending = PendingIntent.getService(context,
                    getAlarmId(program.getBroadcastId()),intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Log.d("db","Modificar alarma del Prgrama: "+program.toString());

            Calendar alarmCalendar = computeAlarmTime(program);

            this.alarmManager.set(
                    AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pending);
        }

    }

    /**
     * Builds the adapter's list: a day header before the first program and before each program
     * whose start date differs from the previous one, then the program itself unless it has
     * already ended.
     */
    @SuppressWarnings("unchecked")
    public List buildAlarmList() {

        // The TreeSet sorts programs by ProgramSchedule's own ordering and drops any that compare
        // equal.
        Set<ProgramSchedule> set = new TreeSet(getAlarmPrograms());
        List<ProgramSchedule> list = new ArrayList(set);
        List<AlarmListItem> result = new ArrayList<AlarmListItem>();

        AlarmListItem item;
        ProgramSchedule schedule;
        String dia;
        int n = list.size();

        for (int k = 0; k < n; k++) {

            schedule = list.get(k);

            Date date = schedule.getStartDate();

            if (k == 0) {
                dia = getDayLabel(date);

                item = new AlarmListItem(dia);
                result.add(item);
            }else{

                if (!isSameWeekday(schedule,
                        list.get(k - 1))) {
                    dia = getDayLabel(date);
                    item = new AlarmListItem(dia);
                    result.add(item);
                }
            }


            // A program whose end lies in the past is deleted from the database and left out of
            // the list.
            if(schedule.getEndDate().before(new Date())){
                removeAlarmByBroadcast(schedule.getBroadcastId());

            }else {
                item = new AlarmListItem(schedule);
                result.add(item);
            }

        }

        return result;
    }

    /**
     * True when both programs start on the same calendar date (same day of year and year), not
     * just the same weekday.
     */
    private boolean isSameWeekday(ProgramSchedule p1, ProgramSchedule p2) {

        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTime(p1.getStartDate());
        calendar2.setTime(p2.getStartDate());

        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    /**
     * Returns "HOY" when the date is today.
     */
    private String getDayLabel(Date date) {
        // Otherwise the label comes from the weekdays array indexed by DAY_OF_WEEK - 1, so index 0
        // is used for Sunday and index 6 for Saturday.
        String[] items = context.getResources().getStringArray(R.array.weekdays);

        boolean sameDate;

        Calendar calendarActiual = Calendar.getInstance();
        Calendar calendartemp = Calendar.getInstance();

        calendartemp.setTime(date);

        sameDate = calendarActiual.get(Calendar.DAY_OF_YEAR) == calendartemp.get(Calendar.DAY_OF_YEAR)
                && calendarActiual.get(Calendar.YEAR) == calendartemp.get(Calendar.YEAR);

        if (sameDate) {
            return "HOY";
        }
        return items[calendartemp.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Empties the database through deleteAll.
     */
    public void clearAlarms(){
        database.open();
        database.deleteAll();
        database.close();

    }

}
