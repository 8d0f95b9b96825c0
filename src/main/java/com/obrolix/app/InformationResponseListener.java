/*
 * Volley success listener for InformationActivity2 that only logs the response as JSON, indented
 * four spaces.
 */
package com.obrolix.app;

import com.android.volley.VolleyLog;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class InformationResponseListener implements Response.Listener
{
    final InformationActivity2 activity;

    InformationResponseListener(InformationActivity2 activity){
        this.activity=activity;
    }

    @Override
    public void onResponse(final Object response) {
        // The cast expects a JSONObject; a response of any other type throws ClassCastException
        // here.
        this.logResponse((JSONObject)response);
    }

    public void logResponse(JSONObject response) {
        try {
            VolleyLog.v("Response:%n %s",response.toString(4));


        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
