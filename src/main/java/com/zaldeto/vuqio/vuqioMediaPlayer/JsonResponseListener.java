/*
 * Handles a successful error-report response by logging its JSON at verbose level; nothing else is
 * read from it.
 */
package com.zaldeto.vuqio.vuqioMediaPlayer;

import com.android.volley.Response;
import com.android.volley.VolleyLog;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseListener implements Response.Listener {

    private final VideoPlayerManager owner;

    JsonResponseListener(VideoPlayerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        // The raw listener type hands over an Object; the cast holds because this listener is only
        // given to a JsonObjectRequest.
        JSONObject json = (JSONObject) response;
        logResponse(json);
    }

    public void logResponse(JSONObject response) {
        try {
            VolleyLog.v("Response:%n %s", response.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
