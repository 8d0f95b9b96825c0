package com.obrolix.app;

import com.zaldeto.vuqio.rating.ResultCallback;

class InformationTabSelectedListener implements ResultCallback
{
    final InformationActivity2 activity;

    InformationTabSelectedListener(InformationActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChoice(int selectedIndex)
    {
        activity.showRateDialog(selectedIndex);
    }
}
