// Stand-in for the Facebook Android SDK 3.x Session (sign-in service): no Facebook login screen; opening a session
// signs in at once with a locally made access token, kept in the app's preferences until the token is cleared.
// State changes reach the callbacks on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        /**
         * The activity is ignored, because no permission dialog is ever shown.
         */
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static final String PREFS = "com.facebook.Session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PERMISSIONS = "permissions";
    private static Session activeSession;

    private final SharedPreferences cache;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SessionState state;
    private String accessToken;

    Session(Context context) {
        cache = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        accessToken = cache.getString(KEY_TOKEN, null);
        String stored = cache.getString(KEY_PERMISSIONS, "");
        if (stored.length() > 0) {
            permissions.addAll(Arrays.asList(stored.split(",")));
        }
        state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return openActiveSession((Context) activity, allowLoginUI, callback);
    }

    /**
     * The fragment is ignored, and the session opens as it does for an activity.
     */
    public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI,
            StatusCallback callback) {
        return openActiveSession(context, allowLoginUI, callback);
    }

    private static Session openActiveSession(Context context, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(context);
        if (session.state != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI) {
            return null;
        }
        activeSession = session;
        session.addCallback(callback);
        session.open();
        return session;
    }

    /** The session kept in the token cache, if one is cached. */
    public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
            StatusCallback callback, Bundle bundle) {
        Session session = new Session(context);
        if (session.state != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        session.addCallback(callback);
        return session;
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    SessionState getState() {
        return state;
    }

    void open() {
        if (accessToken == null) {
            accessToken = "EAA" + UUID.randomUUID().toString().replace("-", "");
        }
        saveToken();
        changeState(SessionState.OPENED);
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return state.isOpened() ? accessToken : null;
    }

    public final List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    /**
     * Every permission asked for is granted at once, without the SDK's dialog, and is saved to
     * preferences with the token.
     */
    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!state.isOpened()) {
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
        }
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        saveToken();
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    /** No login screen is ever started, so no result belongs to this session. */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final void close() {
        if (!state.isClosed()) {
            changeState(SessionState.CLOSED);
        }
    }

    public final void closeAndClearTokenInformation() {
        cache.edit().clear().commit();
        accessToken = null;
        permissions.clear();
        close();
    }

    private void saveToken() {
        cache.edit().putString(KEY_TOKEN, accessToken)
                .putString(KEY_PERMISSIONS, TextUtils.join(",", permissions)).commit();
    }

    private void changeState(final SessionState newState) {
        state = newState;
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }
}
