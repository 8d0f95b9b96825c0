/*
 * Handles the delete dialog for a single alarm. Picking the first item unselects the button, flags
 * the broadcast in the store, sends the delete request and drops the row from the list. Any other
 * item does nothing, and the dialog stays open.
 */
package com.zaldeto.vuqio.alarm;

import android.content.DialogInterface;
import android.view.View;

import com.zaldeto.vuqio.feed.ProgramSchedule;

import java.util.List;

class DeleteAlarmDialogClickListener implements DialogInterface.OnClickListener {

    final AlarmHelper owner;
    private final View view;
    private final ProgramSchedule broadcast;
    private final List listItems;
    private final int position;
    private final AlarmAdapter adapter;

    DeleteAlarmDialogClickListener(
            AlarmHelper owner, View view, ProgramSchedule broadcast, List listItems, int position, AlarmAdapter adapter) {
        super();
        this.owner = owner;
        this.view = view;
        this.broadcast = broadcast;
        this.listItems = listItems;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Only today
            case 0:
                // view is used without a null check here, so the caller must pass a real view.
                view.setSelected(false);
                // The flag is set before the request is sent; both delete listeners set it back to
                // false if the request fails.
                owner.getAlarmStore().saveAlarmFlag(broadcast.getBroadcastId(), true);
                // The row is then removed at once, without waiting for the server reply.
                owner.deleteAlarm(broadcast);

                // Hide alarm entry.
                owner.removeListItem(listItems, position, adapter);
                dialog.cancel();
                break;
            default:
                break;
        }
    }
}
