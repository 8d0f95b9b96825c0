/*
 * Handles the choice list of an AlarmHelper follow dialog. Item 0 marks the tapped view as
 * selected, styles it when it is a Button and calls followBrand for the broadcast. Any other item
 * unselects the view. Both paths clear owner.dialog.
 */
package com.zaldeto.vuqio.alarm;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.ProgramSchedule;

class FollowChoiceDialogClickListener implements DialogInterface.OnClickListener {

    final AlarmHelper owner;
    private final String[] items;
    private final View view;
    private final ProgramSchedule broadcast;

    FollowChoiceDialogClickListener(AlarmHelper owner, String[] items, View view, ProgramSchedule broadcast) {
        super();
        this.owner = owner;
        this.items = items;
        this.view = view;
        this.broadcast = broadcast;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes items before the switch, so it must be a list position.
        Log.i("Dialogos", "Opción elegida: " + items[which]);
        Log.i("Dialogos", "Numero de la elegida: " + which);

        switch (which) {
            // Follow every broadcast of this brand
            case 0:
                // Only a Button gets the colour and the pressed alarm icon, but any view still
                // gets its selected state.
                if (view instanceof Button) {
                    ((Button) view).setTextColor(owner.context.getResources().getColor(R.color.vuqio));
                    ((Button) view)
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_button_pushed, 0, 0, 0);
                }
                view.setSelected(true);

                owner.followBrand(broadcast);
                owner.dialog = null;
                // Only this branch cancels the dialog explicitly.
                dialog.cancel();
                break;
            default:
                // Cancel

                view.setSelected(false);
                owner.dialog = null;

                break;
        }
    }
}
