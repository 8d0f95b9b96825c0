/*
 * Button handler for the Facebook logout error alert; its click does nothing, and the AlertDialog
 * dismisses itself when pressed.
 */
package com.obrolix.app;

import android.content.DialogInterface;

class FacebookLogoutErrorDialogListener implements DialogInterface.OnClickListener {
    final ProfileLogoutClickListener parent;

    FacebookLogoutErrorDialogListener(final ProfileLogoutClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
