/*
 * Holds the name, comment and avatar views of one chat row so recycled rows skip repeated lookups.
 */
package com.zaldeto.vuqio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
    TextView nameView;
    TextView commentView;
    ImageView avatarView;
    final MessageListAdapter adapter;

    MessageViewHolder(MessageListAdapter messageListAdapter){
        this.adapter = messageListAdapter;
    }
}
