/*
 * Configures HockeyApp update checks for the main activity; returning true from canUpdateInMarket
 * allows updates through the app market.
 */
package com.obrolix.app;

import net.hockeyapp.android.UpdateManagerListener;

class HockeyUpdateListener extends UpdateManagerListener
{


    final MainActivity activity;

    HockeyUpdateListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

	@Override
    public boolean canUpdateInMarket(){
        return true;
    }
}
