/*
 * Gives a dialog button an onClick with an empty body, so a click runs no app code; the
 * constructor only stores the activity reference.
 */
package com.obrolix.app;

import android.content.DialogInterface;

/**
 * <code>DialogCancelListener</code>
 * <p/>
 * Click listener of a dialog button that does nothing
 *
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
    final DrawerMenuActivity activity;

    DialogCancelListener(DrawerMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
