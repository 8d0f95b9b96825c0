/*
 * Opens the detail screen for the tag at a fixed pager position, passing the tag as a Serializable
 * extra.
 */
package com.zaldeto.vuqio.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obrolix.app.InformationTagActivity;

import java.io.Serializable;

class TagClickListener implements View.OnClickListener {
    final TagPagerAdapter adapter;
    private final int position;

    TagClickListener(TagPagerAdapter tagPagerAdapter, int position){
        this.adapter = tagPagerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, InformationTagActivity.class);
        // The context must be an Activity, because the screen is started for a result that returns
        // to it with InformationTagActivity.REQUEST_CODE.
        intent.putExtra("infoTag", (Serializable) adapter.tags.get(position));
        ((Activity) adapter.context).startActivityForResult(intent, InformationTagActivity.REQUEST_CODE);
    }
}
