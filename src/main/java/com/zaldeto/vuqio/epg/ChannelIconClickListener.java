/*
 * Opens the information screen for the program showing on a channel's pager when its channel icon
 * is tapped. It asks the pager adapter for the current program, stores that program's icon,
 * broadcast id and name in AppConfig, refreshes its elapsed percent and passes it as the "Program"
 * extra.
 */
package com.zaldeto.vuqio.epg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obrolix.app.InformationActivity2;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;

class ChannelIconClickListener implements View.OnClickListener {
    private final ProgramPagerAdapter pagerAdapter;
    final ChannelListAdapter adapter;

    ChannelIconClickListener(ChannelListAdapter adapter, ProgramPagerAdapter programPagerAdapter) {
        this.adapter = adapter;
        pagerAdapter = programPagerAdapter;
    }

    public void onClick(View view) {
        ProgramSchedule programSchedule = pagerAdapter.getCurrentProgram();
        // A null program means the pager rests on a loading page or has no pager yet, so the tap
        // does nothing.
        if (programSchedule == null) return;
        Intent intent = new Intent(adapter.context, InformationActivity2.class);
        // Icon, broadcast id and name go to AppConfig before launch.
        AppConfig.setProgramIcon(adapter.context, programSchedule.getLargeImageUrl());
        AppConfig.setProgramBroadcastId(adapter.context, programSchedule.getBroadcastId());
        AppConfig.setProgramName(adapter.context, programSchedule.getName());

        // The elapsed percent is replaced by how far now is through the time range, from 0 to 100.
        programSchedule.setElapsedPercent(pagerAdapter.getProgressPercent(programSchedule.getTimeRange()));
        intent.putExtra("Program", programSchedule);
        ((Activity)adapter.context).startActivityForResult(intent, 208);
    }
}
