/*
 * Handles a failed error-report request by writing the Volley error message to the Volley log.
 * Playback and the owner's state are left untouched.
 */
package com.zaldeto.vuqio.vuqioMediaPlayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class ErrorResponseListener implements Response.ErrorListener {

    private final VideoPlayerManager owner;

    ErrorResponseListener(VideoPlayerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.e("ERROR: ", "iptv-error" + error.getMessage());
    }
}
