/*
 * Caches the day-name and day-number labels of one inflated day view.
 */
package com.zaldeto.vuqio.adapters.horizontal_hours;

import android.widget.TextView;

class DayViewHolder {
	final DayAdapter adapter;
	public TextView dayLabel;
	public TextView numberLabel;

	DayViewHolder(DayAdapter adapter) {
		this.adapter = adapter;
	}
}
