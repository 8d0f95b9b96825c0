/*
 * Handles a tap on an alarm row: it fetches the item at the tapped position from the activity's
 * alarms list and opens its program only when the item has one.
 */
package com.obrolix.app;

import android.view.View;
import android.widget.AdapterView;

import com.zaldeto.vuqio.feed.AlarmListItem;

class AlarmItemClickListener implements AdapterView.OnItemClickListener
{
    final AlarmActivity alarmActivity;

    AlarmItemClickListener(AlarmActivity alarmActivity)
    {
        this.alarmActivity = alarmActivity;
    }

    @SuppressWarnings("rawtypes")
	@Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        AlarmListItem item = (AlarmListItem) alarmActivity.alarms.get(position);
        // Rows without a program do nothing when tapped.
        if (item.hasProgram())
            alarmActivity.openProgram(item.getProgram());
    }
}
