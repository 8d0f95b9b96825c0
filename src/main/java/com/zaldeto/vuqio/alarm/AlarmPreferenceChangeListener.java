/*
 * Reacts when the user changes the alarm notice time on the preference screen. It parses the
 * leading number of the chosen value. Only when that number differs from the stored time does it
 * save it, have the activity's scheduler reschedule every alarm and show the new value.
 */
package com.zaldeto.vuqio.alarm;

import android.preference.ListPreference;
import android.preference.Preference;

class AlarmPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final PreferencesAlarmActivity activity;
    private final ListPreference preference;

    AlarmPreferenceChangeListener(PreferencesAlarmActivity activity, ListPreference preference) {
        super();
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference changedPreference, Object value) {
        String valueText = String.valueOf(value);
        // Only the text before the first space is parsed, so "15 min" gives 15; a value that does
        // not start with a number throws NumberFormatException.
        String valueString = valueText.split(" ")[0];
        int valueInt = Integer.valueOf(valueString);

        // Only a changed value is stored and the alarms rescheduled
        if (PreferencesAlarmActivity.getNotifyTime(activity) != valueInt) {
            PreferencesAlarmActivity.setNotifyTime(activity, valueInt);
            activity.scheduler.rescheduleAlarms();
            preference.setValue(String.valueOf(value));
        }
        // Returning false stops the framework from storing the value itself; the value is set by
        // hand above, and only when it changed.
        return false;
    }
}
