package com.obrolix.app;

import android.content.DialogInterface;

class TwitterLogoutErrorItemDialogListener implements DialogInterface.OnClickListener {
    final ProfileItemClickListener2 parent;

    TwitterLogoutErrorItemDialogListener(final ProfileItemClickListener2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface arg0, final int arg1) {
    }
}
