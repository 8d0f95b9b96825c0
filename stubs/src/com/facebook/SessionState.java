// Stand-in for the Facebook Android SDK 3.x SessionState (sign-in service): the states the Session stand-in goes through.
package com.facebook;

public enum SessionState {
    /**
     * The SDK's OPENING and CLOSED_LOGIN_FAILED states are missing.
     */
    CREATED(false, false),
    CREATED_TOKEN_LOADED(false, false),
    OPENED(true, false),
    OPENED_TOKEN_UPDATED(true, false),
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}
