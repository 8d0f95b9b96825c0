// Stand-in for the Facebook Android SDK 3.x HttpMethod (sign-in service).
package com.facebook;

public enum HttpMethod {
    GET,
    /**
     * The SDK enum also has DELETE, which this stub lacks.
     */
    POST
}
