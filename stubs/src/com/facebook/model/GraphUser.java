// Stand-in for the Facebook Android SDK 3.x GraphUser (sign-in service): the user the me-request answers.
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();

    /**
     * The SDK interface also has more getters and setters, such as getFirstName.
     */
    String getUsername();
}
