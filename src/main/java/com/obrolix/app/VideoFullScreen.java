package com.obrolix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.zaldeto.vuqio.controller.VideoPlayer;
import com.zaldeto.vuqio.feed.RankedItem;

public class VideoFullScreen extends Activity{
	
	 private SurfaceView surfaceView;
	 private VideoPlayer videoPlayer;
	 private RankedItem video;
	  
  @Override
  public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 video = (RankedItem) getIntent().getSerializableExtra("VideoProgram");
	 setContentView(R.layout.activity_video_fullscreen);
	 surfaceView = (SurfaceView) findViewById(R.id.videoFullScreen);
  }

  /**
   * Runs on every start, including a return from the background. Each start destroys the
   * previous VideoPlayer, builds a new one on the surface and plays the intent's VideoProgram again.
   */
  @Override
  public void onStart() {
	super.onStart();
    if(surfaceView!=null){
    	if (videoPlayer != null) videoPlayer.destroy();
    	videoPlayer = new VideoPlayer(this);
		videoPlayer.setSurfaceView(surfaceView);
		videoPlayer.initSurface();
		videoPlayer.setVideo(video);
		videoPlayer.playVideo();
    	
    }
  }
  
  @Override
  public void onBackPressed(){
	  super.onBackPressed();
	  videoPlayer.destroy();
  }
}
