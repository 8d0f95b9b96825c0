/*
 * Lets a channel's program pager keep horizontal drags from the vertical list, locking the guide's
 * parent touch while a drag moves and releasing both locks when the finger lifts.
 */
package com.zaldeto.vuqio.epg;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {
    private final ChannelViewHolder holder;
    final ChannelListAdapter adapter;

    PagerTouchListener(ChannelListAdapter adapter, ChannelViewHolder channelViewHolder) {
        this.adapter = adapter;
        holder = channelViewHolder;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch(motionEvent.getAction()){
            case MotionEvent.ACTION_UP:
                adapter.guideManager.lockParentTouch(false);
                holder.pager.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // keep the parent list from stealing horizontal swipes
                holder.pager.getParent().requestDisallowInterceptTouchEvent(true);
                adapter.guideManager.lockParentTouch(true);
                break;
        }
        // Returning false leaves the event to the pager itself, so swiping still turns pages.
        return false;
    }
}
