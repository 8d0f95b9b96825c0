package com.obrolix.app;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

class InformationErrorListener implements w
{

    final InformationActivity2 activity;

    InformationErrorListener(InformationActivity2 activity){
        this.activity=activity;
    }

    @Override
    public void a(ac error){
        ad.c("ERROR: ","sendProgramCurrent"+ error.getMessage());
    }

}
