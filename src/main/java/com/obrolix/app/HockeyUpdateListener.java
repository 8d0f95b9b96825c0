package com.obrolix.app;

import net.hockeyapp.android.g;

class HockeyUpdateListener extends g
{


    final MainActivity activity;

    HockeyUpdateListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

	@Override
    public boolean a(){
        return true;
    }
}
