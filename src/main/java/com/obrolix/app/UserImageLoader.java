package com.obrolix.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldeto.vuqio.feed.MediaItem;
import com.obrolix.app.util.CircleTransform;
import com.facebook.internal.ImageRequest;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;

/**
 * Fills the private-chat header. It makes it visible, loads the user's avatar cropped to a circle and
 * sets the title from the "user" intent extra.
 */
class UserImageLoader implements Runnable {
	
	final ChatTwitterLoader parent;
	
	UserImageLoader(ChatTwitterLoader loader) {
		this.parent = loader;
	}

@Override
public void run() {
    parent.activity.userHeader.setVisibility(View.VISIBLE);

    parent.activity.userImage = (ImageView) parent.activity.findViewById(R.id.imageUserChat);
    parent.activity.userHeader = (RelativeLayout) parent.activity.findViewById(R.id.contentImageUser);
    parent.activity.titleView = (TextView) parent.activity.findViewById(R.id.titleChatUser);

    if (parent.activity.userHeader != null) {
        if (!parent.activity.userHeader.isShown()) {
            parent.activity.userHeader.setVisibility(View.VISIBLE);
        }
    }

    // chatData is null when the intent has no "user" extra; then no Facebook id is read and
    // the title is left as it is.
    parent.activity.chatData = (MediaItem) parent.activity.getIntent().getSerializableExtra("user");

    String uri = null;

    if(parent.activity.chatData!=null) {
        uri = parent.activity.chatData.getFacebookId();
    }

    if(uri!=null) {
        try {
            // Asks for a 150x150 profile picture URL. On URISyntaxException, image keeps its
            // earlier value.
            parent.activity.image = ImageRequest.getProfilePictureUrl(uri, 150, 150).toASCIIString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    // image can hold an earlier value even when uri was null.
    if (parent.activity.image != null) {
        // Strips the size markers, e.g. ".../a_normal.png" becomes ".../a.png".
        parent.activity.image = parent.activity.image.replace("_bigger", "");
        parent.activity.image = parent.activity.image.replace("_normal", "");
        Picasso.with(parent.activity).load(parent.activity.image).transform(new CircleTransform()).into(parent.activity.userImage);
    }

    if (parent.activity.chatData != null) {
        parent.activity.titleView.setText("Chatea en privado con " + parent.activity.chatData.getDisplayName() + "!");
    }
}
}
