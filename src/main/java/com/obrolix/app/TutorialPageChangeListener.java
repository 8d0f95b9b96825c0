/*
 * Forwards each newly selected ViewPager page index to TutorialVuqio.highlightPage, ignoring
 * scroll progress and state changes.
 */
package com.obrolix.app;

class TutorialPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final TutorialVuqio activity;

    TutorialPageChangeListener(final TutorialVuqio activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // The position is zero-based, as ViewPager reports it.
        activity.highlightPage(position);
    }
}
