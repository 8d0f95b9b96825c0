/*
 * Popularity request failure handler: it only logs the Volley error message, so the counters keep
 * their previous text.
 */
package com.zaldeto.vuqio.infotab;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class PopularityErrorListener implements Response.ErrorListener {
    final InformationTabFragment owner;

    PopularityErrorListener(InformationTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());
    }
}
