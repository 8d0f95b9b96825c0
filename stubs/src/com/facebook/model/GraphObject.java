// Stand-in for the Facebook Android SDK 3.x GraphObject (sign-in service): a Graph API answer over its JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    /**
     * Only the JSON getter of the SDK interface is declared.
     */
    JSONObject getInnerJSONObject();
}
