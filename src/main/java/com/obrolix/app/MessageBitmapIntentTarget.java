/*
 * Picasso target that copies a loaded bitmap into the given intent under "bimage" and onto the
 * media item. Failure and prepare callbacks are ignored, so nothing changes when loading fails.
 */
package com.obrolix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zaldeto.vuqio.feed.MediaItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso keeps a weak reference to a target, so whoever creates this must hold it until the load
 * completes, or onBitmapLoaded may never fire.
 */
class MessageBitmapIntentTarget implements Target
{


    final MessagesActivity activity;
    private final Intent intent;
    private final MediaItem mediaItem;


    MessageBitmapIntentTarget(MessagesActivity activity, Intent intent, MediaItem mediaItem)
    {
        this.activity = activity;
        this.intent = intent;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onBitmapFailed(Drawable drawable){}

    @Override
    public void onPrepareLoad(Drawable drawable){}

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
    {
        // Starting the intent is left to its holder; the extra is present only if that happens
        // after this point.
        intent.putExtra("bimage", bitmap);
        mediaItem.setBitmap(bitmap);
    }
}
