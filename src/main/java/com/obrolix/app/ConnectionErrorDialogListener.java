/*
 * Dialog button handler tied to a ProfileSocialListClickListener; its click does nothing, and the
 * AlertDialog dismisses itself when its button is pressed.
 */
package com.obrolix.app;

import android.content.DialogInterface;

class ConnectionErrorDialogListener implements DialogInterface.OnClickListener {
    final ProfileSocialListClickListener parent;

    ConnectionErrorDialogListener(final ProfileSocialListClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
