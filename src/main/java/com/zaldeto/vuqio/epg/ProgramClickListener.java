/*
 * Opens the information screen for the program at a fixed index when its page is tapped, after
 * storing the program's icon, broadcast id and name in AppConfig and refreshing its elapsed
 * percent.
 */
package com.zaldeto.vuqio.epg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obrolix.app.InformationActivity2;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;

class ProgramClickListener implements View.OnClickListener {
    final ProgramItemBinder binder;
    private final int index;

    ProgramClickListener(ProgramItemBinder binder, int index) {
        this.binder = binder;
        this.index = index;
    }

    public void onClick(View view) {
        // The index is the position in the sorted program list, one less than the page position,
        // fixed when the page was bound.
        ProgramSchedule programSchedule = (ProgramSchedule) binder.pagerAdapter.programs.get(index);


        AppConfig.setProgramIcon(binder.pagerAdapter.context, programSchedule.getLargeImageUrl());
        AppConfig.setProgramBroadcastId(binder.pagerAdapter.context, programSchedule.getBroadcastId());
        AppConfig.setProgramName(binder.pagerAdapter.context, programSchedule.getName());


        Intent intent = new Intent(binder.pagerAdapter.context, InformationActivity2.class);

        // As with the channel icon click, the elapsed percent comes from the time range, and the
        // request code is 208 as well.
        programSchedule.setElapsedPercent(binder.pagerAdapter.getProgressPercent(programSchedule.getTimeRange()));
        intent.putExtra("Program", programSchedule);
        ((Activity)binder.pagerAdapter.context).startActivityForResult(intent, 208);


    }
}
