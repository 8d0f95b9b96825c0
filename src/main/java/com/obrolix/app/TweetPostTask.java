/*
 * Posts a status to Twitter off the UI thread with twitter4j. It builds a client from the app's
 * consumer credentials and the user's stored access token and secret.
 */
package com.obrolix.app;

import android.os.AsyncTask;
import android.util.Log;

import com.zaldeto.vuqio.feed.AppConfig;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

class TweetPostTask extends AsyncTask<String, Void, String> {
    final VuqeaActivity activity;

    TweetPostTask(final VuqeaActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(final String... postText) {
        return postTweet(postText);
    }

    protected String postTweet(final String... postText) {
        // Only the first argument is used, so execute must be given at least one string or the
        // indexing here throws.
        Log.d("INFO2", "Tweet Text> " + postText[0]);
        final String status = postText[0];

        try {
            final ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(AppConfig.CONSUMER_KEY);
            builder.setOAuthConsumerSecret(AppConfig.CONSUMER_SECRET);

            final String token = AppConfig.getTwitterToken(activity.getApplicationContext());
            final String secret = AppConfig.getTwitterTokenSecret(activity.getApplicationContext());

            final AccessToken accessToken = new AccessToken(token, secret);
            final Twitter twitter = new TwitterFactory(builder.build())
                    .getInstance(accessToken);
            // The status echoed back by the service is only logged.
            final twitter4j.Status response = twitter.updateStatus(status);
            Log.d("Status", "> " + response.getText());
        } catch (final TwitterException e) {
            Log.d("Twitter Update Error", e.getMessage());
        }

        // The result is always null, whether or not the post succeeded.
        return null;
    }
}
