package com.zaldeto.vuqio.adapters;

import android.widget.TextView;

/**
 * Holds the name view of one tag-list row, stored in the row's tag.
 */
class TagHolder {
    TextView nameView;
    final TagListAdapter outer;

    TagHolder(final TagListAdapter adapter) {
        outer = adapter;
    }
}
