// Stand-in for the Facebook Android SDK 3.x Request (sign-in service): no call leaves the device. The Graph API is
// answered here for an open session: "me" gives the user set by the system properties facebook.user.id,
// facebook.user.name and facebook.user.username, and a POST to "me/feed" publishes (logged) and answers a post id.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    JSONObject json = response.getError() == null ? response.json : null;
                    callback.onCompleted(json != null ? new User(json) : null, response);
                }
            }
        });
    }

    public RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }

    public Session getSession() {
        return session;
    }

    Response execute() {
        if (session == null || !session.isOpened()) {
            return new Response(this, null, new FacebookRequestError("Session provided to a Request in un-opened state."));
        }
        try {
            JSONObject me = new JSONObject();
            // When the system properties are unset, every session gets the same fixed default
            // user. Only "me" and "me/feed" are answered, while the Graph API serves many more
            // paths.
            me.put("id", System.getProperty("facebook.user.id", "100000000000001"));
            me.put("name", System.getProperty("facebook.user.name", "Usuario Facebook"));
            me.put("username", System.getProperty("facebook.user.username", "usuario.facebook"));
            if ("me".equals(graphPath) && httpMethod == HttpMethod.GET) {
                return new Response(this, me, null);
            }
            if ("me/feed".equals(graphPath) && httpMethod == HttpMethod.POST) {
                JSONObject post = new JSONObject();
                // The post id is built here from the user id, an underscore and the current time
                // in milliseconds. The parameters are only logged, never checked or sent.
                post.put("id", me.getString("id") + "_" + System.currentTimeMillis());
                Log.i("Facebook", "published " + post.getString("id") + ": " + parameters);
                return new Response(this, post, null);
            }
        } catch (JSONException e) {
            return new Response(this, null, new FacebookRequestError(e.getMessage()));
        }
        return new Response(this, null, new FacebookRequestError("Unsupported request: " + httpMethod + " " + graphPath));
    }

    private static final class User implements GraphUser {
        private final JSONObject json;

        User(JSONObject json) {
            this.json = json;
        }

        public String getId() {
            return json.optString("id", null);
        }

        public String getName() {
            return json.optString("name", null);
        }

        public String getUsername() {
            return json.optString("username", null);
        }

        public JSONObject getInnerJSONObject() {
            return json;
        }

        @Override
        public String toString() {
            return "GraphUser" + json;
        }
    }
}
