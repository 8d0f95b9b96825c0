/*
 * Volley error listener for InformationTagActivity's tag request. It only logs the error message,
 * so the tag grid is never built after a failure.
 */
package com.obrolix.app;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.Response;

class TagsErrorListener implements Response.ErrorListener
{


    final InformationTagActivity activity;

    TagsErrorListener(InformationTagActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse( VolleyError error){
		VolleyLog.e("Error: ", error.getMessage());
    }
}
