/*
 * Drives a Vitamio MediaPlayer from two sides. Callers use setSurfaceView, initSurface, setVideo
 * and then playVideo, while SurfaceHolder callbacks report whether the surface exists. playPending
 * holds a play request made before the surface is ready, and surfaceCreated honours it. open
 * always releases any earlier player, so at most one exists at a time, and preparation is
 * asynchronous, with onPrepared starting playback.
 */
package com.zaldeto.vuqio.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaldeto.vuqio.feed.RankedItem;

import io.vov.vitamio.MediaPlayer;

/**
 * Plays a channel's stream (RankedItem name = stream URL, values = request headers) full screen on a
 * SurfaceView. Playback opens once the surface exists and is released when the surface goes away.
 */
public class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

	private final Context context;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private RankedItem video;
	private MediaPlayer mediaPlayer;
	private boolean surfaceReady = false;
	private boolean playPending = false;

	public VideoPlayer(Context context) {
		this.context = context;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public void initSurface() {
		// setSurfaceView must come first, or this throws NullPointerException.
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// This is checked now because a surface created before addCallback never produces a
		// surfaceCreated call.
		surfaceReady = holder.getSurface() != null && holder.getSurface().isValid();
	}

	public void setVideo(RankedItem video) {
		this.video = video;
	}

	public void playVideo() {
		playPending = true;
		// Calling this again while a stream is playing restarts it, because open releases the
		// current player.
		if (surfaceReady) open();
	}

	private void open() {
		playPending = false;
		release();
		// With no video set, the old player is still released and nothing plays.
		if (video == null) return;
		try {
			mediaPlayer = new MediaPlayer(context);
			mediaPlayer.setDataSource(context, Uri.parse(video.getName()), video.getValues());
			mediaPlayer.setDisplay(holder);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("VideoPlayer", "Cannot open " + video.getName(), e);
			// Frees a player that failed in setDataSource, setDisplay or prepareAsync.
			release();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void destroy() {
		playPending = false;
		release();
		// Removing the callback stops a later surfaceCreated from reopening playback.
		if (holder != null) holder.removeCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		if (playPending) open();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Playback comes back only through a new playVideo call, because open already cleared
		// playPending.
		surfaceReady = false;
		release();
	}
}
