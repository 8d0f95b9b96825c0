/*
 * Turns a list of DayItem entries into day views showing a day name and number, keeping both
 * labels in a DayViewHolder set as the view's tag. CenterLockHorizontalScrollview adds one view
 * per item and passes no view to recycle, so each of its calls inflates a new layout.
 */
package com.zaldeto.vuqio.adapters.horizontal_hours;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.DayItem;

import java.util.ArrayList;

public class DayAdapter extends BaseAdapter {

	public int selectedPosition = 0;
	public View currentView;
	Context context;
	int layoutId;

	private ArrayList days;
	/**
	 * Holder of the most recently bound view, replaced on every getView call.
	 */
	DayViewHolder holder;

	@Override
	public Object getItem(int position) {
		return getDay(position);
	}

	public DayAdapter(Context context, int layoutId, ArrayList days) {
		this.context = context;
		this.days = days;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		RelativeLayout recyclableView;

		if (null == view) {
			recyclableView = (RelativeLayout) View.inflate(context, layoutId,
					null);

			holder = new DayViewHolder(this);

			holder.dayLabel = (TextView) recyclableView
					.findViewById(R.id.dayitem);
			holder.numberLabel = (TextView) recyclableView
					.findViewById(R.id.numberday);

			// Si es alguno de estos 4 cambio al color background
			if (position == 0 || position == 1 || position == 6 || position == 7) {
				// Positions 0, 1, 6 and 7 are the edge days; the scroll view keeps its centre
				// within children 2 to 5.
				View r2 = recyclableView.findViewById(R.id.r2);
				r2.setBackgroundResource(R.drawable.date_selector_background);
			}

			recyclableView.setTag(holder);
		} else {
			recyclableView = (RelativeLayout) view;
			if (position == 0 || position == 1) {
				Log.d("Social", "Dia else:" + getDay(position));
			}
			currentView = recyclableView;
			holder = (DayViewHolder) recyclableView.getTag();
		}

		holder.dayLabel.setText(getDay(position).getDayName());
		holder.numberLabel.setText(String.valueOf(getDay(position).getDayNumber()));

		Log.v("Test", "lo frm newsadpater");
		return recyclableView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getDay then returns null.
		return days != null ? days.size() : 0;
	}

	public DayItem getDay(int position) {
		return days != null ? (DayItem) days.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

}
