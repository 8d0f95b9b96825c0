/*
 * Holds a channel row's icon and program pager, stored as the row view's tag.
 */
package com.zaldeto.vuqio.epg;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

class ChannelViewHolder {
    ImageView icon;
    ViewPager pager;
    final ChannelListAdapter adapter;

    ChannelViewHolder(ChannelListAdapter adapter) {
        this.adapter = adapter;
    }
}
