/*
 * Handles the positive button of the block-user dialog: it blocks the user at the position
 * captured when the dialog was built, then deletes that chat.
 */
package com.obrolix.app;

import android.content.DialogInterface;
import android.util.Log;

class BlockConfirmListener implements DialogInterface.OnClickListener
{
    final MessagesActivity activity;
    private final int position;

    BlockConfirmListener(MessagesActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.i("bloquear", "Si");
        // Both calls use the stored position, so the list should not change while the dialog is
        // open.
        activity.blockUser(position);
        activity.deleteChat(position);
    }
}
