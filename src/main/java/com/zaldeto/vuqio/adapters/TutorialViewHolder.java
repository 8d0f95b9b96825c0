/*
 * Holds a tutorial page's root layout in the page view's tag.
 */
package com.zaldeto.vuqio.adapters;

import android.widget.RelativeLayout;

class TutorialViewHolder {
    RelativeLayout layout;
    final TutorialPagerAdapter adapter;

    TutorialViewHolder(TutorialPagerAdapter tutorialPagerAdapter){
        this.adapter = tutorialPagerAdapter;
    }
}
