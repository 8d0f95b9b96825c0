/*
 * Keeps the fetched update list and shows a blocking dialog for each app update. The eager
 * singleton receives the list and a Context through setters, and both must be set before
 * checkUpdates. The Context is package-private so UpdateClickListener can start activities from
 * it.
 */
package com.zaldeto.vuqio.config.update;

import android.app.AlertDialog;
import android.content.Context;

import com.obrolix.app.R;
import com.zaldeto.vuqio.config.data.entity.UpdateEntity;

import java.util.Collection;

public class UpdateNotifier {
    
    private static UpdateNotifier instance = new UpdateNotifier();
    /**
     * Set once any app update is seen; nothing in this class sets it back to false.
     */
    private boolean appUpdateFound = false;
    private Collection updates;
    Context context;

    private UpdateNotifier(){
    }
    
    public static UpdateNotifier getInstance(){
       return instance;
    }

    public boolean hasAppUpdate() {
        return appUpdateFound;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    
    public void setUpdates(Collection updates) {
        this.updates = updates;
    }
    
    public void showDialog(UpdateEntity update){
        new AlertDialog.Builder(context)
        .setCancelable(false)
        .setTitle("Norvella")
        .setMessage(update.getText())
        .setPositiveButton(android.R.string.yes, new UpdateClickListener(this, update))
        .setIcon(R.drawable.icon_q).create().show();
    }

    /**
     * Each entry of type app opens its own non-cancelable dialog. The url_image type and all other
     * types are ignored, and a null type throws NullPointerException from the string switch.
     */
    public void checkUpdates() {
        for (UpdateEntity update :(Collection<UpdateEntity>) updates){
            switch (update.getType()){
            case"app":
                appUpdateFound = true;
                showDialog(update);
                break;
            case"url_image":
                break;
            default:
                break;
            }
        }
    }

}
