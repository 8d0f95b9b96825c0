/*
 * Shows the alarm settings screen from setting_alarm, hooks an AlarmPreferenceChangeListener to
 * the "timeNotify" list, and offers static methods to read and write the stored notify time.
 * AlarmScheduler.computeAlarmTime reads that time through getNotifyTime.
 */
package com.zaldeto.vuqio.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.Log;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.obrolix.app.R;

public class PreferencesAlarmActivity extends SherlockPreferenceActivity {

    AlarmScheduler scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Se carga el ActionBar
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.addPreferencesFromResource(R.xml.setting_alarm);
        scheduler = new AlarmScheduler(this);
        // The list preference uses key "timeNotify", whereas the int read by getNotifyTime is
        // stored under "timeNotify2".
        ListPreference timePreference = (ListPreference) findPreference("timeNotify");
        AlarmPreferenceChangeListener listener = new AlarmPreferenceChangeListener(this, timePreference);
        timePreference.setOnPreferenceChangeListener(listener);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same exit animation as the up button in onOptionsItemSelected.
        overridePendingTransition(R.anim.move_toright,R.anim.calm);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("Tags", "Heloo");

        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.move_toright,R.anim.calm);
                return true;
        }
        // Returning false for any other item lets the menu handling continue.
        return false;
    }

    /**
     * Returns 30 when nothing is stored; AlarmScheduler treats values below 3 as hours and others
     * as minutes, whatever the parameter name of setNotifyTime says.
     */
    public static int getNotifyTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("timeNotify2", 30);
    }

    public static void setNotifyTime(Context context, int minutes) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("timeNotify2", minutes);
        // commit writes synchronously before returning.
        editor.commit();
    }

}
