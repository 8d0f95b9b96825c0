/*
 * Button handler for the server logout error alert; its click does nothing, and the dialog
 * dismisses itself.
 */
package com.obrolix.app;

import android.content.DialogInterface;

class LogoutErrorDialogListener implements DialogInterface.OnClickListener {
    final ProfileLogoutClickListener parent;

    LogoutErrorDialogListener(final ProfileLogoutClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
