package com.obrolix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zaldeto.vuqio.feed.MediaItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class MessageBitmapIntentTarget implements Target
{


    final MessagesActivity activity;
    private final Intent intent;
    private final MediaItem callback;


    MessageBitmapIntentTarget(MessagesActivity activity, Intent intent, MediaItem callback)
    {
        this.activity = activity;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public void onBitmapFailed(Drawable drawable){}

    @Override
    public void onPrepareLoad(Drawable drawable){}

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
    {
        intent.putExtra("bimage", bitmap);
        callback.setBitmap(bitmap);
    }
}
