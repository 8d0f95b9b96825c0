/*
 * Button handler for a Twitter logout error shown from the social list; the click does nothing
 * beyond the dialog's own dismissal.
 */
package com.obrolix.app;

import android.content.DialogInterface;

class TwitterLogoutErrorItemDialogListener implements DialogInterface.OnClickListener {
    final ProfileSocialListClickListener parent;

    TwitterLogoutErrorItemDialogListener(final ProfileSocialListClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
