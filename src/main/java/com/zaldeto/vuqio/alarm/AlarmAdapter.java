/*
 * Feeds a pinned-section ListView from a list of AlarmListItem entries, where day entries become
 * sticky header rows and the rest become program rows. getItemViewType and getViewTypeCount tell
 * the list there are two row kinds, so getView only gets back a recycled view of the matching kind
 * and reuses its ViewHolder. Program rows get two listeners: the alarm button opens option dialogs
 * through AlarmOptionsListener and the shared AlarmHelper, and the row itself opens the program
 * through openProgram. The adapter's items, context and alarmHelper fields are read directly by
 * those listeners.
 */
package com.zaldeto.vuqio.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldeto.vuqio.feed.AlarmListItem;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.obrolix.app.InformationActivity2;
import com.obrolix.app.R;
import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Every item is an AlarmListItem. Items with a day label become header rows (seccion_item). The rest
 * become program rows (alarm_item).
 */
public class AlarmAdapter extends ArrayAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Read by getCount, getView and getItemViewType, and handed to the alarm dialogs together with
     * a row position; setItems replaces it.
     */
    List items;
    Context context;
    AlarmHelper alarmHelper;

    public AlarmAdapter(Context context, List items) {
        super(context, R.layout.alarm_item, items);
        this.context = context;
        this.items = items;
        // One helper per adapter, shared by every AlarmOptionsListener created in getView.
        alarmHelper = new AlarmHelper(this.context);

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Type 0 is the header type from getItemViewType, so only day headers stick to the top
        // while scrolling.
        return viewType == 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled view is reused only when it carries a ViewHolder; because there are two view
        // types, the list hands back a view of the same kind as this position.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            // The layout is chosen by the item at this position: seccion_item for a day header,
            // alarm_item for a program.
            if (((AlarmListItem) items.get(position)).hasDayLabel()) {

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.seccion_item, parent, false);
                holder = new ViewHolder(this);
                holder.sectionName = (TextView) convertView.findViewById(R.id.nameSeccion);
                holder.sectionTime = (TextView) convertView.findViewById(R.id.timeSeccion);
                convertView.setTag(holder);

            } else {

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.alarm_item, parent, false);
                holder = new ViewHolder(this);
                holder.title = (TextView) convertView.findViewById(R.id.titleProgram);
                holder.hour = (TextView) convertView.findViewById(R.id.programHour);
                holder.image = (ImageView) convertView.findViewById(R.id.imageProgram);
                holder.channel = (TextView) convertView.findViewById(R.id.canalProgram);
                holder.alarmButton = (ImageButton) convertView.findViewById(R.id.alarmImage);
                convertView.setTag(holder);

            }
        }

        Object object = items.get(position);
        if (((AlarmListItem) object).hasDayLabel()) {

            AlarmListItem header = (AlarmListItem) items.get(position);
            // The header's date text comes from the program in the item right after it, e.g. a
            // "HOY" header shows the formatted date of the first program listed below it.
            String date = ((AlarmListItem) items.get((position + 1))).getProgram().formatDate();
            holder.sectionName.setText(header.getDayLabel());
            holder.sectionTime.setText(date);

        } else {

            // Every program row in this list shows its alarm button in the selected state.
            holder.alarmButton.setSelected(true);
            ProgramSchedule program = ((AlarmListItem) items.get(position)).getProgram();

            if (program != null) {
                // buildTimeRange runs before getTimeRange so the hour text is filled in for this
                // program.
                program.buildTimeRange();
                holder.title.setText(program.getName());
                holder.hour.setText(program.getTimeRange());
                holder.channel.setText(program.getChannelName());

                String imageUrl = program.getSmallImageUrl();

                // With no small image URL, Picasso is not called and the image view keeps what it
                // already shows.
                if (imageUrl != null) {
                    Picasso.with(context).load(imageUrl).noFade().placeholder(R.drawable.default_picture).into(holder.image);
                }

            }

            // Listeners are rebuilt on each bind so they carry this row's program and position,
            // not those of the row the view was recycled from.
            holder.alarmButton.setOnClickListener(new AlarmOptionsListener(this, program, position));
            convertView.setOnClickListener(new ProgramClickListener(this, program));

        }
        return convertView;
    }

    /**
     * Swaps the list read by getCount, getView and getItemViewType without notifying the list
     * view.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Opens the program details with the IsAlarm extra set, then finishes the host; the context
     * must be an Activity or the cast fails.
     */
    public void openProgram(ProgramSchedule program) {
        Intent intent = new Intent(context, InformationActivity2.class);
        intent.putExtra("Program", program);
        intent.putExtra("IsAlarm", true);

        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end are reported as program rows (type 1) without reading the list.
        if(position < items.size())
            return ((AlarmListItem)items.get(position)).hasDayLabel()?0:1;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
