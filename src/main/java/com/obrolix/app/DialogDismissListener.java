/*
 * Has the same shape as the cancel listener: it stores the activity and gives a dialog button an
 * onClick that runs no app code when clicked.
 */
package com.obrolix.app;

import android.content.DialogInterface;

/**
 * <code>DialogDismissListener</code>
 * <p/>
 * Click listener of a dialog button that does nothing
 *
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final DrawerMenuActivity activity;

    DialogDismissListener(DrawerMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
