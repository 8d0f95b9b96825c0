/*
 * Runs once a stream is prepared: it resets playback to normal speed and, when the manager is in
 * small mode, applies the small layout again.
 */
package com.zaldeto.vuqio.vuqioMediaPlayer;

import io.vov.vitamio.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoPlayerManager owner;

    PreparedListener(VideoPlayerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setPlaybackSpeed(1.0f);
        if (owner.smallMode){
            owner.switchToSmall();
        }
    }
}
