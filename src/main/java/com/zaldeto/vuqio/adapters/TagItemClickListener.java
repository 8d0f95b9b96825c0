package com.zaldeto.vuqio.adapters;

import android.content.Intent;
import android.view.View;

import com.obrolix.app.InformationTagActivity;

import java.io.Serializable;

/**
 * Opens InformationTagActivity for one tag-list row and passes that row's element as the infoTag
 * extra.
 */
class TagItemClickListener implements View.OnClickListener {
    final TagListAdapter outer;
    private final int position;

    TagItemClickListener(final TagListAdapter adapter, final int position) {
        outer = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outer.context, InformationTagActivity.class);
        // The element is looked up by position at tap time, and it must be Serializable or the
        // cast throws.
        intent.putExtra("infoTag", (Serializable)outer.tags.get(position));
        outer.context.startActivity(intent);
    }
}
