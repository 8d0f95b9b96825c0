/*
 * Holds the name, date, screen name, comment and avatar views of one tweet page, set as its tag by
 * TweetInfoPagerAdapter.
 */
package com.zaldeto.vuqio.adapters.tweetpager;

import android.widget.ImageView;
import android.widget.TextView;

class TweetViewHolder {

	final TweetInfoPagerAdapter adapter;
	TextView nameText;
	TextView dateText;
	TextView screenNameText;
	TextView commentText;
	ImageView avatar;

	TweetViewHolder(TweetInfoPagerAdapter adapter) {
		this.adapter = adapter;
	}
}
