/*
 * Handles the negative button of the block-user dialog by logging the choice and cancelling the
 * dialog, so the user and the chat are left untouched.
 */
package com.obrolix.app;

import android.content.DialogInterface;
import android.util.Log;

class BlockCancelListener implements DialogInterface.OnClickListener
{
    final MessagesActivity activity;

    BlockCancelListener(MessagesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.i("bloquear", "No");
        dialog.cancel();
    }
}
