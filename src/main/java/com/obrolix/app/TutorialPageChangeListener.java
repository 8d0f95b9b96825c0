package com.obrolix.app;

class TutorialPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final TutorialVuqio activity;

    TutorialPageChangeListener(final TutorialVuqio activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {
    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageSelected(final int position) {
        activity.highlightPage(position);
    }
}
