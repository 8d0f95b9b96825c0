/*
 * Dialog button handler tied to a ProfileSocialListClickListener; its click does nothing, and the
 * AlertDialog dismisses itself when the button is pressed.
 */
package com.obrolix.app;

import android.content.DialogInterface;

class FacebookConnectionErrorDialogListener implements DialogInterface.OnClickListener {
    final ProfileSocialListClickListener parent;

    FacebookConnectionErrorDialogListener(final ProfileSocialListClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
