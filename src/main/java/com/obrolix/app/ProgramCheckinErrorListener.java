package com.obrolix.app;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

class ProgramCheckinErrorListener implements w {

    final ProgramInfoActivity activity;

    ProgramCheckinErrorListener(ProgramInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(final ac error){
        ad.c("ERROR: ","sendProgramCheckin" + error.getMessage());
    }

}
