/*
 * Forwards the index chosen in a rating callback, unchanged, to
 * InformationActivity2.trackRateChoice.
 */
package com.obrolix.app;

import com.zaldeto.vuqio.rating.ResultCallback;

class RatingChoiceListener implements ResultCallback
{
    final InformationActivity2 activity;

    RatingChoiceListener(InformationActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChoice(int which)
    {
        activity.trackRateChoice(which);
    }
}
