/*
 * Caches the views of one inflated row: header rows fill sectionName and sectionTime, program rows
 * fill the other five, and the rest stay null.
 */
package com.zaldeto.vuqio.alarm;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    final AlarmAdapter adapter;

    TextView title;
    TextView hour;
    ImageView image;
    TextView channel;
    ImageButton alarmButton;

    TextView sectionName;
    TextView sectionTime;

    ViewHolder(AlarmAdapter adapter) {
        this.adapter = adapter;
    }
}
