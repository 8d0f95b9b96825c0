/*
 * Volley error callback for log requests. It only writes the error message to VolleyLog; it does
 * not retry or notify the event.
 */
package com.zaldeto.vuqio.logs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class LogErrorListener  implements Response.ErrorListener {
	final LogEvent event;

	LogErrorListener(final LogEvent event) {
		this.event = event;
	}
    @Override
    public void onErrorResponse(VolleyError error) {
    	// The event reference is unused here; failures are only logged.
    	VolleyLog.e("ERROR: ", "sendLog" + error.getMessage());
    }
    
}
