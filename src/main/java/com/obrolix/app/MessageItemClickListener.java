/*
 * Opens the chat for a tapped row of the messages list by passing the row position straight to the
 * activity's openChat.
 */
package com.obrolix.app;

import android.view.View;
import android.widget.AdapterView;

class MessageItemClickListener implements AdapterView.OnItemClickListener
{
    final MessagesActivity activity;

    MessageItemClickListener(MessagesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        activity.openChat(position);
    }
}
