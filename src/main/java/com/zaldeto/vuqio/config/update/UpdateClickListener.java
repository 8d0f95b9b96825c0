/*
 * Handles the positive button of an update dialog by opening the store page for the update's URL.
 * It reads the Context from its owning UpdateNotifier. That Context must be an Activity, because
 * it is cast and finished once the new screen starts.
 */
package com.zaldeto.vuqio.config.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zaldeto.vuqio.config.data.entity.UpdateEntity;

import java.net.MalformedURLException;
import java.net.URL;

class UpdateClickListener implements android.content.DialogInterface.OnClickListener{
    private final UpdateEntity update;
    final UpdateNotifier owner;
    
    UpdateClickListener(UpdateNotifier owner, UpdateEntity update) {
        this.owner = owner;
        this.update = update;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        try
        {
            URL url = new URL (update.getUrl());

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?"+url.getQuery()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            this.owner.context.startActivity(intent);
            ((Activity)owner.context).finish();
        }catch (android.content.ActivityNotFoundException anfe)
        {
            // No app handles the market scheme, so the original URL is opened instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            this.owner.context.startActivity(intent);
            ((Activity)owner.context).finish();
        } catch (MalformedURLException e) {
            // An unparseable URL opens nothing, and the dialog simply closes.
            e.printStackTrace();
        }
    }
}
