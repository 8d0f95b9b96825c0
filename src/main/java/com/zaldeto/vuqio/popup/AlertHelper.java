/*
 * Shows a one-button message dialog over an activity and shares the activity and result code with
 * AlertClickListener, which reads both on click.
 */
package com.zaldeto.vuqio.popup;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertHelper {

    Activity activity;
    /**
     * Read at click time, so calling setResultCode after showMessage still changes what
     * LoginActivity receives.
     */
    int resultCode = -1;

    public AlertHelper(Activity activity) {
        this.activity = activity;
    }

    public AlertHelper(Activity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }


    public void showMessage(String msg) {
        if(activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("Aceptar", new AlertClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
