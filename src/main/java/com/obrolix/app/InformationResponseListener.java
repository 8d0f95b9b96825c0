package com.obrolix.app;

import com.android.volley.ad;
import com.android.volley.x;

import org.json.JSONException;
import org.json.JSONObject;

class InformationResponseListener implements x
{
    final InformationActivity2 activity;

    InformationResponseListener(InformationActivity2 activity){
        this.activity=activity;
    }

    @Override
    public void a(final Object arg0) {
        this.logResponse((JSONObject)arg0);
    }

    public void logResponse(JSONObject response) {
        try {
            ad.a("Response:%n %s",response.toString(4));


        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
