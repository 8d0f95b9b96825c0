// Stand-in for the Facebook Android SDK 3.x Response (sign-in service): the answer of a Request stand-in.
package com.facebook;

import org.json.JSONObject;

public class Response {

    private final Request request;
    /**
     * The JSON is visible only inside the package, and this stub has no getGraphObject as the SDK
     * Response does.
     */
    final JSONObject json;
    private final FacebookRequestError error;

    Response(Request request, JSONObject json, FacebookRequestError error) {
        this.request = request;
        this.json = json;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public Request getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? error : json) + "}";
    }
}
