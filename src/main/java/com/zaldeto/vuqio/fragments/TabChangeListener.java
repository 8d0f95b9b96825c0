/*
 * Responds to tab switches on FragmentInfo by writing directly to its fields. While the video is
 * visible, leaving tab1 shrinks it once, guarded by videoShrunk, and returning to tab1 enlarges
 * it. Tab4 hides the tags container, and any other tab shows it only when the controller holds at
 * least one tag.
 */
package com.zaldeto.vuqio.fragments;

import android.util.Log;
import android.view.View;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {

    final FragmentInfo fragment;

    TabChangeListener(FragmentInfo fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.d("MySurfaceView", "Cambio de tab");
        if (fragment.surfaceView.getVisibility() == View.VISIBLE) {
            Log.d("MySurfaceView", "PLAY");
            if (!tabId.equals("tab1")) {
                Log.d("MySurfaceView", "cambio a tab: " + tabId);
                if (!fragment.videoShrunk) {
                    fragment.surfaceView.changeToSmall();
                    fragment.videoShrunk = true;
                }
            } else {
                fragment.videoShrunk = false;
                fragment.surfaceView.changeToLarge();
            }
        }
        if (tabId.equals("tab4")) {
            fragment.container.setVisibility(View.GONE);
        } else {
            if (fragment.controller != null && fragment.controller.tags != null && fragment.controller.tags.size() > 0) {
                fragment.container.setVisibility(View.VISIBLE);
            }
        }
    }
}
