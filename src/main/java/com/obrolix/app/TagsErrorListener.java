package com.obrolix.app;

import com.android.volley.ac;
import com.android.volley.ad;
import com.android.volley.w;

class TagsErrorListener implements w
{


    final InformationTagActivity activity;

    TagsErrorListener(InformationTagActivity activity){
        this.activity=activity;
    }

    @Override
    public void a( ac error){
		ad.c("Error: ", error.getMessage());
    }
}
