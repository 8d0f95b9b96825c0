/*
 * A video view that can be dragged by touch while in small mode, and that asks its activity to go
 * fullscreen on a gesture. VideoPlayerManager turns dragging on and off through switchToSmall and
 * switchToFull. Touch down records the view's origin and the finger offset. Each move turns the
 * finger position into left and top margins, clamps them to the screen width and the vertical
 * bounds, and applies them.
 */
package com.zaldeto.vuqio.vuqioMediaPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obrolix.app.InformationActivity2;
import com.zaldeto.vuqio.views.DoubleTapConsumer;

import io.vov.vitamio.widget.VideoView;

public class MyVideoView extends VideoView {
	/**
	 * Enables dragging in ACTION_MOVE; switchToSmall sets it and switchToFull clears it.
	 */
	boolean small = false;
	/**
	 * Cleared on the first ACTION_DOWN, so topMargin is captured only once.
	 */
	boolean firstTouch = true;
	boolean movable = true;
	boolean fullScreen = false;
	RelativeLayout.LayoutParams small_lp = new RelativeLayout.LayoutParams(200, 109);
	RelativeLayout.LayoutParams default_lp = new RelativeLayout.LayoutParams(200, 109);
	/**
	 * Upper drag bound: a top at or above it is moved to 10 pixels below it.
	 */
	int position_iniY =0;
	/**
	 * Lower drag bound; the bottom clamp applies only while it is positive, and this class never
	 * assigns it.
	 */
	int position_finY =0;
	/**
	 * Captured on the first touch. While dragging, the top margin is capped at this value, so the
	 * view can move up from there but not below it.
	 */
	int topMargin =0;
	float x_surfaceview_point=0;
	float y_surfaceview_point=0;
	float x_offset = 0;
	float y_offset = 0;
	float x_surfaceview = 0;
	float y_surfaceview = 0;
	int version;
	int width;
	int height;
	GestureDetector gDetector;
	InformationActivity2 activity;
	

	public MyVideoView(Context context) {
		super(context);
		Log.d("MySurfaceView", "ini1");
		version = android.os.Build.VERSION.SDK_INT;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		gDetector = new GestureDetector(context, new DoubleTapConsumer());
		// The cast requires the view to be inflated in an InformationActivity2; any other context
		// makes construction throw ClassCastException.
		activity = (InformationActivity2)getContext();
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("MySurfaceView", "ini2");
		version = android.os.Build.VERSION.SDK_INT;	
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		gDetector = new GestureDetector(context, new DoubleTapConsumer());
		activity = (InformationActivity2)getContext();
	
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Log.d("MySurfaceView", "ini3");
		version = android.os.Build.VERSION.SDK_INT;	
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		gDetector = new GestureDetector(context, new DoubleTapConsumer());
		activity = (InformationActivity2)getContext();
		
	}
	
    @SuppressLint("NewApi")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a gesture that the DoubleTapConsumer reports as handled, and only outside
        // fullscreen, triggers fullscreen; every other event goes to the drag handling.
        boolean doubleTapped = gDetector.onTouchEvent(event);
        if(doubleTapped && !fullScreen){
        	Log.d("MyVideoView", "CAMBIO A FULL SCREEN");
        	activity.enterFullscreen();
        	
        }else{

        	// Drops the bottom-right anchoring of the small layout, so the margins set below place
        	// the view from the parent's top-left corner.
        	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        	
	        switch (event.getAction()) 
	        {
	    	    case MotionEvent.ACTION_DOWN:
	    			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
	    			// From HONEYCOMB_MR2 on, the origin is read with getX and getY. Below that
	    			// level, the first touch uses an estimate and later touches use the current
	    			// margins.
	    			if (version>=android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
	    				x_surfaceview = getX();
	    				y_surfaceview = getY();
	    				if (firstTouch){
	    					topMargin=(int)y_surfaceview;
	    					firstTouch=false;
	    				}
	    			}
	    			else{ 
	    				if (firstTouch){
	    					firstTouch=false;
	    					x_surfaceview=getWidth()/2-10;
	    					y_surfaceview=position_finY-10-getHeight();
	    					topMargin=getTop();
	    				}
	    				else {
	    					x_surfaceview=params.leftMargin;
	    					y_surfaceview=params.topMargin;
	    				}
	    			}
	    			// The offset from origin to finger keeps the grab point in place: a view at x
	    			// 100 touched at raw x 150 gives an offset of 50, so a move to 300 puts the
	    			// left edge at 250.
	    			x_offset = event.getRawX() - x_surfaceview;
	    			y_offset = event.getRawY() - y_surfaceview;
	    			break;
	    	    case MotionEvent.ACTION_MOVE:
	    	    {
	    	    	// only the small player can be dragged; it is kept inside the allowed area
	    			if (small){
	    				int y_cord = (int)(event.getRawY() - y_offset);
	    				int x_cord = (int)(event.getRawX() - x_offset);
	                    Log.d("MySurfaceView", "height surface: "+getHeight());
	    				Log.d("MySurfaceView", "height: "+height);
	    				Log.d("MySurfaceView", "position_iniY: "+position_iniY);
	    				Log.d("MySurfaceView", "position_finY: "+position_finY);
	    				Log.d("MySurfaceView", "x_cord: "+x_cord+" y_cord: "+y_cord);
	    		        // Going off the left edge snaps to a 10-pixel margin. Going past the right
	    		        // edge sets the margin to half the screen, which puts a view of the small
	    		        // layout's width/2 flush right (on a 1080-pixel screen, 540).
	    		        if (x_cord<=0){
	    		            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
	    		        	lp.leftMargin = 10;        			
	    				}else  if (x_cord+getWidth()>=width){
	    		            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
	    		        	lp.leftMargin = width - (width/2);
	    		            
	    				}
	    				else {       			
	    		        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
	    		        	lp.leftMargin = x_cord;
	    				}
	    		     // Within the bounds, the top follows the finger only above topMargin and is
	    		     // held at topMargin below it (topMargin 800 and y_cord 900 give 800).
	    		     if (y_cord<=position_iniY){
	            			Log.d("MySurfaceView", "CASO1");
			    		    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();           		    
				        	lp.topMargin = position_iniY+10;
	        		}else  if (y_cord+getHeight()>=position_finY && position_finY>0){
        				Log.d("MySurfaceView", "CASO2");
    		        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
			    	    lp.topMargin = position_finY-getHeight();
	        		}
	        		else {       			
            			Log.d("MySurfaceView", "CASO3");
	        			Log.d("MySurfaceView", " y_cord: "+y_cord);
	        			Log.d("MySurfaceView", "topMargin: "+topMargin);
	        			if (y_cord<topMargin){
	        				Log.d("MySurfaceView", "CASO-3.1");
	        	    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
	        	        	lp.topMargin = y_cord;
	        	        	
	        			}
	        			else{
	        				Log.d("MySurfaceView", "CASO-3.2");
	        	    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
	        	        	lp.topMargin = topMargin;
	        			}
	
	        		}
	        	// Every lp above is the object that getLayoutParams returns, so this one call
	        	// applies both margins and triggers a relayout.
	        	setLayoutParams(layoutParams);
	    			}
	    			break;
	    	    	}
	    	  }
        }
  		// All touches are consumed, including up and cancel, so none reach the views underneath.
  		return true;
    }
	
	public void switchToSmall(){
		Log.d("MySurfaceView", "changeToSmall");
		small = true;
	}
	
	public void switchToFull(){
		small = false;
	}
	
	public float getPosition_iniY() {
		return position_iniY;
	}

	public void setPosition_iniY(int position_iniY) {
		this.position_iniY = position_iniY;
	}

	/**
	 * Only gates the fullscreen gesture; it makes no layout change here.
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	
	

}
