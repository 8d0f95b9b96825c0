package com.zaldeto.vuqio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's name and avatar views in its tag, so recycled rows skip findViewById.
 */
class ChatUserHolder {
    TextView nameView;
    ImageView imageView;
    final ChatUserAdapter outer;

    ChatUserHolder(final ChatUserAdapter adapter) {
        outer = adapter;
    }
}
