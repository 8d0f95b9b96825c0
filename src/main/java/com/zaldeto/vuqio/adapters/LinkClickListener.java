/*
 * Opens a tag's link in the app that fits it. Play Store links become a market search, Spotify
 * links a spotify URI, and anything else goes to WebViewActivity with the category title.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.obrolix.app.WebViewActivity;

class LinkClickListener implements View.OnClickListener {
    private final String url;
    final TagGridAdapter outer;
    private final String title;

    LinkClickListener(final TagGridAdapter adapter, final String url, final String title) {
        outer = adapter;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        Intent webIntent = new Intent(outer.context, WebViewActivity.class);
        if(url.contains("play.google.com")) {
            // The URL must contain q=. The text after the first q=, up to any second one, becomes
            // the search term.
            String[] split =  url.split("q=");
            outer.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?hl=es&q="+split[1])));
        }
        else if(url.contains("open.spotify.com")) {

            try{

                Log.i("webview", url.replace("https", "spotify").replace("open.spotify.com/", "").replace("artist/", "artist:"));
                outer.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://", "spotify:").replace("open.spotify.com/", "").replace("artist/", "artist:"))));
            }catch (Exception e) {
                outer.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?hl=es&q=spotify")));
            }

        }else {
            webIntent.putExtra("url", url);
            webIntent.putExtra("title_webview", title);
            outer.context.startActivity(webIntent);
        }
    }
}
