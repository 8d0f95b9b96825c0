/*
 * Opens the program bound to a row when the row is tapped, by calling the adapter's openProgram
 * with the program captured in getView.
 */
package com.zaldeto.vuqio.alarm;

import android.view.View;

import com.zaldeto.vuqio.feed.ProgramSchedule;

class ProgramClickListener implements View.OnClickListener{

    final AlarmAdapter adapter;
    private final ProgramSchedule program;

    ProgramClickListener (AlarmAdapter adapter, ProgramSchedule program){

        this.adapter = adapter;
        this.program = program;
    }


    @Override
    public void onClick(View v) {
        adapter.openProgram(program);
    }
}
