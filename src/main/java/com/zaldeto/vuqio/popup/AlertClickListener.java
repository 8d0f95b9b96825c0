/*
 * Routes the button click of an AlertHelper dialog back to the activity that showed it, choosing
 * the action by the activity's runtime type.
 */
package com.zaldeto.vuqio.popup;

import android.content.DialogInterface;

import com.obrolix.app.DrawerMenuActivity;
import com.obrolix.app.LoginActivity;
import com.obrolix.app.StartVuqio;

class AlertClickListener implements DialogInterface.OnClickListener {

    final AlertHelper owner;

    AlertClickListener(AlertHelper alertHelper) {
        owner = alertHelper;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Branches are tried in order, and an activity of none of these types gets no callback.
        if(owner.activity instanceof LoginActivity) {
            ((LoginActivity)owner.activity).handleAlertResult(owner.resultCode);
        }
        else if(owner.activity instanceof StartVuqio) {
            ((StartVuqio)owner.activity).initApp();
        }
        else if (owner.activity instanceof DrawerMenuActivity) {
            ((DrawerMenuActivity)owner.activity).onResume();
        }
    }
}
