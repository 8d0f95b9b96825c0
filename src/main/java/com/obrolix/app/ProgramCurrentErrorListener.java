/*
 * Volley error listener for the program-current request sent by ProgramInfoActivity. It only logs
 * the error message under a sendProgramCurrent label.
 */
package com.obrolix.app;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

class ProgramCurrentErrorListener implements Response.ErrorListener {

    final ProgramInfoActivity activity;

    ProgramCurrentErrorListener(ProgramInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error){
        VolleyLog.e("ERROR: ","sendProgramCurrent"+ error.getMessage());
    }

}
