/*
 * Holds the retweet, follow, favourite and answer buttons of one row, with the TweetListAdapter
 * given at construction.
 */
package com.zaldeto.vuqio.adapters;

import android.widget.ImageButton;

class ButtonViewHolder {
	final TweetListAdapter adapter;
	
	ImageButton retweetButton;
	ImageButton followButton;
	ImageButton favouriteButton;
	ImageButton answerButton;
	
	ButtonViewHolder(TweetListAdapter adapter) {
        this.adapter = adapter;
	}
}
