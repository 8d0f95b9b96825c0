/*
 * Positive-button handler for the fragment's warning dialog; its click does nothing, so the dialog
 * simply closes.
 */
package com.zaldeto.vuqio.infotab;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {
    final InformationTabFragment owner;

    AlertOkListener(InformationTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
