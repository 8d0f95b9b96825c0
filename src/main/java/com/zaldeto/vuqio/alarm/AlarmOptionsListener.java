/*
 * Handles a tap on a program row's alarm button by building a list of option labels and handing it
 * to the adapter's AlarmHelper. An enabled program gets a three-entry list sent to
 * showDeleteFollowDialog, any other gets a two-entry list sent to showDeleteAlarmDialog, and both
 * lists end with the cancel label.
 */
package com.zaldeto.vuqio.alarm;

import android.view.View;

import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.obrolix.app.R;

class AlarmOptionsListener implements View.OnClickListener {

    final AlarmAdapter adapter;
    private final ProgramSchedule program;
    private final int position;

    AlarmOptionsListener(AlarmAdapter adapter, ProgramSchedule program, int position) {

        this.adapter = adapter;
        this.program = program;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // The label set depends on whether the broadcast id equals "Cine"; the cine strings are
        // used only in that case.
        String category = program.getBroadcastId();
        String[] options;
        String cancelar = adapter.context.getResources().getString(R.string.cancelar);

        //Con alarma
        if (program.isEnabled()){

            String option1;
            String option2;

            if (category.equals("Cine")){
                option1 = adapter.context.getResources().getString(R.string.option1_message_alarm_cine);
                option2 = adapter.context.getResources().getString(R.string.option2_message_alarm_cine);

            } else {

                option1 = adapter.context.getResources().getString(R.string.option1_message_alarm);
                option2 = adapter.context.getResources().getString(R.string.option2_message_alarm);
            }

            // Order is option2, option1, then cancel, so option2 is first in both branches.
            options = new String[]{option2, option1, cancelar};
            // Passes the adapter's shared item list and this row's position along with the adapter
            // itself.
            adapter.alarmHelper.showDeleteFollowDialog(v, program, adapter.items, position, adapter, options);

        //Sin alarma
        }else {

            String option2;

            if(category.equals("Cine")){

                option2 = adapter.context.getResources().getString(R.string.option2_message_alarm_cine);

            } else {

                option2 = adapter.context.getResources().getString(R.string.option2_message_alarm);

            }

            options = new String[]{option2, cancelar};
            adapter.alarmHelper.showDeleteAlarmDialog(v, program, adapter.items, position, adapter, options);
        }
    }
}
