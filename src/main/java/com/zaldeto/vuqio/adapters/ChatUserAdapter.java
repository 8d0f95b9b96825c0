/*
 * Renders a list of MediaItem entries as chat-user rows, each showing a one-line display name and
 * an avatar that Picasso loads at one fifth of the screen width. Rows are recycled through a
 * ChatUserHolder kept in the view tag. Every bind attaches a fresh ChatUserClickListener carrying
 * that row's item, which decides what a tap opens.
 */
package com.zaldeto.vuqio.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldeto.vuqio.controller.ChatController;
import com.zaldeto.vuqio.controller.ChatUsersController;
import com.zaldeto.vuqio.feed.MediaItem;
import com.obrolix.app.R;
import com.obrolix.app.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatUserAdapter extends ArrayAdapter {
    Context context;
    /**
     * The same list reference is handed to ArrayAdapter, so rows follow whatever the caller adds
     * to or removes from it.
     */
    private List chats;

    public ChatUserAdapter(Context context, List items, ChatController chatController) {
        super(context, R.layout.chat_user, items);
        this.context = context;
        this.chats = items;


    }


    public ChatUserAdapter(Context context, List items, ChatUsersController usersController) {
        super(context, R.layout.chat_user, items);
        this.context = context;
        this.chats = items;

    }

    @Override
    public int getCount() {
        return chats != null ? chats.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChatUserHolder holder;
        // A recycled view whose tag is not a ChatUserHolder is inflated again rather than cast.
        if (view != null && view.getTag() instanceof ChatUserHolder) {
            holder = (ChatUserHolder) view.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.chat_user, null);

            holder = new ChatUserHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.grid_item_name);
            holder.imageView = (ImageView) view.findViewById(R.id.grid_item_image);
            view.setTag(holder);
        }

        holder.nameView.setMaxLines(1);
        // Elements must be MediaItem, or this cast throws ClassCastException.
        MediaItem item = (MediaItem) chats.get(position);
        String name = item.getDisplayName();
        holder.nameView.setText(name);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both sides use the width, so the avatar is square: a 1080-pixel-wide screen gives 216 by
        // 216.
        int widthPixels = metrics.widthPixels / 5;
        int heightPixels = metrics.widthPixels / 5;
        int sdk = android.os.Build.VERSION.SDK_INT;
        String image = item.getAvatarUrl();
        // From API 13 upward the avatar gets a placeholder, a centre crop and a circular
        // transform, while older devices only get the resize.
        if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (image != null) {
                Picasso.with(context).load(image).resize(widthPixels, heightPixels).placeholder(R.drawable.tagdefault).centerCrop().transform(new CircleTransform()).into(holder.imageView);

            }
        } else {
            if (image != null) {
                Picasso.with(context).load(image).resize(widthPixels, heightPixels).into(holder.imageView);
            }
        }
        // The listener is replaced on every bind, so a recycled row never opens the item it showed
        // before.
        view.setOnClickListener(new ChatUserClickListener(this, item));
        return view;
    }


}
