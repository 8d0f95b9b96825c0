/*
 * Button handler for the Twitter logout error alert; its click does nothing, and the dialog
 * dismisses itself.
 */
package com.obrolix.app;

import android.content.DialogInterface;

class TwitterLogoutErrorDialogListener implements DialogInterface.OnClickListener {
    final ProfileLogoutClickListener parent;

    TwitterLogoutErrorDialogListener(final ProfileLogoutClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
