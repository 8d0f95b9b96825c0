package com.obrolix.app;

import com.android.volley.ad;
import com.android.volley.x;

import org.json.JSONException;
import org.json.JSONObject;

class ProgramCheckinResponseListener implements x {

    final ProgramInfoActivity activity;

    ProgramCheckinResponseListener(ProgramInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(final Object response) {
        this.logResponse((JSONObject) response);
    }

    public void logResponse(JSONObject response) {
        try {
            ad.a("Response:%n %s", response.toString(4));

        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

}
