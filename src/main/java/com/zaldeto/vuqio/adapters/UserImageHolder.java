package com.zaldeto.vuqio.adapters;

import android.widget.ImageView;

/**
 * Caches the avatar ImageView of one user-image cell in its view tag.
 */
class UserImageHolder {
    final UserImageAdapter adapter;
    ImageView imageView;

    UserImageHolder(final UserImageAdapter adapter) {
        this.adapter = adapter;
    }
}
