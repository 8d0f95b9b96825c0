// Stand-in for the Facebook Android SDK 3.x FacebookRequestError (sign-in service): the error a Request stand-in answers.
package com.facebook;

/**
 * Holds only a message and has no getters, unlike the SDK class, which has getErrorMessage and
 * getErrorCode.
 */
public final class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + errorMessage + "}";
    }
}
