package com.obrolix.app;

class TutorialPageChangeListener implements android.support.v4.view.bq {
    final TutorialVuqio activity;

    TutorialPageChangeListener(final TutorialVuqio activity) {
        this.activity = activity;
    }

    @Override
    public void b(final int arg0) {
    }

    @Override
    public void a(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void a(final int position) {
        activity.showPage(position);
    }
}
