package com.obrolix.app;

import android.support.v4.view.bq;

class InformationPageChangeListener implements bq
{
    final InformationActivity2 activity;

    InformationPageChangeListener(InformationActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(int position){
        activity.actionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels){}

    @Override
    public void b(int state){}
}
