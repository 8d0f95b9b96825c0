package com.obrolix.app;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

class ProgramCurrentErrorListener implements w {

    final ProgramInfoActivity activity;

    ProgramCurrentErrorListener(ProgramInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(final ac error){
        ad.c("ERROR: ","sendProgramCurrent"+ error.getMessage());
    }

}
