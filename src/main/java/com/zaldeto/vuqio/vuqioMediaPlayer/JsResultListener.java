/*
 * Receives the URL that a channel's script returns and stores it as the channel's name, which
 * playChannel reads as the address to play. It then starts playback through the owner.
 */
package com.zaldeto.vuqio.vuqioMediaPlayer;

import android.util.Log;

import com.zaldeto.vuqio.feed.RankedItem;
import com.evgenii.jsevaluator.interfaces.JsCallback;

class JsResultListener implements JsCallback {
    private final VideoPlayerManager owner;
    private final RankedItem channel;

    JsResultListener(VideoPlayerManager owner, RankedItem channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public void onResult(String streamUrl) {
        Log.i("cripto", "cripto llego al result: " + streamUrl);
        channel.setName(streamUrl);
        owner.setChannel(channel);
        owner.playChannel();
    }
}
