package com.obrolix.app;

import android.content.DialogInterface;
import android.util.Log;

class BlockConfirmListener implements DialogInterface.OnClickListener
{
    final MessagesActivity activity;
    private final int requestCode;

    BlockConfirmListener(MessagesActivity activity, int requestCode)
    {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.i("bloquear", "Si");
        activity.blockUser(requestCode);
        activity.deleteChat(requestCode);
    }
}
