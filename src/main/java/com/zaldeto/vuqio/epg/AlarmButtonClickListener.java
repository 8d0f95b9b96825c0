/*
 * Handles a tap on a program's alarm icon, whose selected state the binder sets from whether an
 * alarm already exists for the broadcast. Without a logged user it opens the login screen. With an
 * alarm set it clears the icon's selection and opens the alarm screen. Otherwise it builds three
 * dialog labels and hands them, with the button and the program, to AlarmHelper.
 */
package com.zaldeto.vuqio.epg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.obrolix.app.AlarmActivity;
import com.obrolix.app.LoginActivity;
import com.obrolix.app.R;
import com.zaldeto.vuqio.alarm.AlarmHelper;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;

class AlarmButtonClickListener implements View.OnClickListener {
    final ProgramItemBinder binder;
    private final ProgramSchedule program;

    AlarmButtonClickListener(ProgramItemBinder binder, ProgramSchedule program) {
        this.binder = binder;
        this.program = program;
    }

    public void onClick(View view) {
        ImageButton alarmButton = (ImageButton) view;



        String currentUser =  AppConfig.getLoggedUser(binder.pagerAdapter.context);
        // alarms need a logged-in user
        if(currentUser.equals("")){
            Intent loginIntent = new Intent(binder.pagerAdapter.context,LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity)binder.pagerAdapter.context).startActivity(loginIntent);
        }
        else {

            // Selected means the binder found an alarm for this broadcast. The selection is
            // dropped before the alarm screen opens, so the next tap on this same button takes the
            // dialog branch.
            if (alarmButton.isSelected()) {
                alarmButton.setSelected(false);
                Intent intent_alarm = new Intent(binder.pagerAdapter.context, AlarmActivity.class);
                ((Activity)binder.pagerAdapter.context).startActivity(intent_alarm);


            }

            else {


                String genre = program.getGenre();
                String cancel_button =  binder.pagerAdapter.context.getResources().getString(R.string.cancelar);
                String option1_message = "";
                String option2_message = "";

                // Only the exact genre text "Cine" gets the cinema wording; any other genre,
                // including a different letter case, gets the general wording.
                if (genre.equals("Cine")) {
                    option1_message =  binder.pagerAdapter.context.getResources().getString(R.string.option1_message_alarm_cine);
                    option2_message =  binder.pagerAdapter.context.getResources().getString(R.string.option2_message_alarm_cine);
                } else {
                    option1_message =  binder.pagerAdapter.context.getResources().getString(R.string.option1_message_alarm);
                    option2_message =  binder.pagerAdapter.context.getResources().getString(R.string.option2_message_alarm);
                }
                // Option two comes first and cancel last, and AlarmHelper receives the labels in
                // this order.
                String[] options = new String[]{option2_message, option1_message, cancel_button};

                AlarmHelper alarmHelper = new AlarmHelper(binder.pagerAdapter.context);
                alarmHelper.showAlarmChoiceDialog(alarmButton, program, options);
            }
        }
    }
}
