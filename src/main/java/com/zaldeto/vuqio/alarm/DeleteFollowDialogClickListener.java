/*
 * Handles the delete dialog for a followed program. The first item deletes only this broadcast's
 * alarm, as DeleteAlarmDialogClickListener does. The second stops following the program: it flags
 * the follow record as deleted, sends the unfollow request and removes the row. Other indexes do
 * nothing. In both cases the row leaves the list before the server answers, and the matching error
 * listeners reset the flag.
 */
package com.zaldeto.vuqio.alarm;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.zaldeto.vuqio.feed.ProgramSchedule;

import java.util.List;

class DeleteFollowDialogClickListener implements DialogInterface.OnClickListener {

    final AlarmHelper owner;
    private final ProgramSchedule broadcast;
    private final View view;
    private final List listItems;
    private final int position;
    private final AlarmAdapter adapter;

    DeleteFollowDialogClickListener(
            AlarmHelper owner, ProgramSchedule broadcast, View view, List listItems, int position, AlarmAdapter adapter) {
        super();
        this.owner = owner;
        this.broadcast = broadcast;
        this.view = view;
        this.listItems = listItems;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String idBroadcast = broadcast.getBroadcastId();

        switch (which) {
            // Only today
            case 0:
                view.setSelected(false);
                // The alarm flag is set before the delete request; the delete listeners set it
                // back to false on failure.
                owner.getAlarmStore().saveAlarmFlag(idBroadcast, true);
                owner.deleteAlarm(broadcast);
                owner.removeListItem(listItems, position, adapter);
                dialog.cancel();
                break;
            case 1:
                // The follow id is looked up by broadcast and passed to both the flag update and
                // the request, so the listeners can reset that same record.
                String idFollow = owner.getAlarmStore().getFollowIdByBroadcast(broadcast.getBroadcastId());
                Log.d("Alarm", "idFollow obtenido por el broadcast: " + idFollow);
                // The record is flagged before the request; the unfollow listeners set the flag
                // back to false if the request fails.
                owner.getAlarmStore().updateDeletedFlag(idFollow, true);
                owner.deleteFollowBrand(broadcast, idFollow);
                owner.removeListItem(listItems, position, adapter);
                dialog.cancel();
                break;
            default:
                break;
        }
    }
}
