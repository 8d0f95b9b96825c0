/*
 * Positive-button handler for the lost-connection Twitter login dialog; its click does nothing
 * itself, and the dialog closes as usual.
 */
package com.obrolix.app;

import android.content.DialogInterface;

class ConnectionErrorListener implements DialogInterface.OnClickListener {

    final DrawerMenuActivity activity;


    ConnectionErrorListener(DrawerMenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
