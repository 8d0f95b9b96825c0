/*
 * Volley error listener for requests made by InformationActivity2. It only logs the error message
 * under a sendProgramCurrent label and changes no activity state.
 */
package com.obrolix.app;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

class InformationErrorListener implements Response.ErrorListener
{

    final InformationActivity2 activity;

    InformationErrorListener(InformationActivity2 activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error){
        VolleyLog.e("ERROR: ","sendProgramCurrent"+ error.getMessage());
    }

}
