/*
 * Button handler for a Facebook logout error shown from the social list; the click does nothing
 * beyond the dialog's own dismissal.
 */
package com.obrolix.app;

import android.content.DialogInterface;

class FacebookLogoutErrorItemDialogListener implements DialogInterface.OnClickListener {
    final ProfileSocialListClickListener parent;

    FacebookLogoutErrorItemDialogListener(final ProfileSocialListClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
