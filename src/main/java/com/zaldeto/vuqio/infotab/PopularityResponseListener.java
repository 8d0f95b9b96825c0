/*
 * Handles the popularity reply by formatting both counters into the two TextViews given at
 * construction. It also writes the numbers back into the fragment's program, so later reads see
 * fresh values.
 */
package com.zaldeto.vuqio.infotab;

import android.widget.TextView;

import com.android.volley.Response;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

class PopularityResponseListener implements Response.Listener<JSONObject> {
    final InformationTabFragment owner;
    private final TextView tweetsView;
    private final TextView usersView;

    PopularityResponseListener(InformationTabFragment owner, TextView tweetsView,
            TextView usersView) {
        this.owner = owner;
        this.tweetsView = tweetsView;
        this.usersView = usersView;
    }

    @Override
    public void onResponse(JSONObject popularity){
        try {
            NumberFormat nf = NumberFormat.getInstance();

            // Both fields arrive as strings and are parsed to int; tweets becomes the program
            // state and unique_users the viewer count, and unique_users is shown through
            // formatCount, so 41 displays "42".
            int tweetCountInt = Integer.parseInt(popularity.getString("tweets"));
            String tweetCount = nf.format(tweetCountInt);

            int uniqueUsersInt = Integer.parseInt(popularity.getString("unique_users"));
            this.owner.program.setViewerCount(uniqueUsersInt);
            this.owner.program.setState(tweetCountInt);
            String users = this.owner.formatCount(uniqueUsersInt);

            tweetsView.setText(tweetCount);
            usersView.setText(users);
        } catch(JSONException e){
            e.printStackTrace();
        }
    }

}
