/*
 * Holds the image, logo, title, time, subtitle and info views of one list row, with the
 * TweetListAdapter given at construction.
 */
package com.zaldeto.vuqio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.zaldeto.vuqio.views.HelveticaNeueLightTextView;

class ItemViewHolder {
	final TweetListAdapter adapter;
	ImageView imageView;
	ImageView logoView;
	TextView titleView;
	TextView timeView;
	TextView subtitleView;
	HelveticaNeueLightTextView infoView;
	
	ItemViewHolder(TweetListAdapter adapter) {
        this.adapter = adapter;
    }
}
