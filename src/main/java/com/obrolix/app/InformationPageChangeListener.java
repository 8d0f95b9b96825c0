/*
 * Keeps the action bar navigation in step with the information pager: when a page is selected, the
 * action bar item at the same index is selected.
 */
package com.obrolix.app;

import android.support.v4.view.ViewPager;

class InformationPageChangeListener implements ViewPager.OnPageChangeListener
{
    final InformationActivity2 activity;

    InformationPageChangeListener(InformationActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position){
        activity.actionBar.setSelectedNavigationItem(position);
    }

    /**
     * Scroll offsets and scroll state changes need no handling, so these stay empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    @Override
    public void onPageScrollStateChanged(int state){}
}
