package com.zaldeto.vuqio.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obrolix.app.InformationActivity2;

/**
 * A SurfaceView that the user can drag inside a RelativeLayout while it is in small mode, and that
 * asks its activity to go fullscreen on a double tap. changeToSmall and changeToLarge switch the
 * mode and apply smallParams or shownParams. onTouchEvent sends each event to the gesture detector
 * first, then moves the view by changing its layout margins. Horizontal movement is clamped to the
 * screen width. Vertical movement is bounded by position_iniY, maxY and topLimit, the position
 * captured on the first press. The screen size is read once, in the constructor.
 */
public class MySurfaceView extends SurfaceView {
	/**
	 * Dragging moves the view only while this is true.
	 */
	boolean smallMode = false;
	RelativeLayout.LayoutParams smallParams;
	RelativeLayout.LayoutParams shownParams;
	/**
	 * The first ACTION_DOWN records topLimit and then clears this flag.
	 */
	boolean firstTouch = true;
	boolean allowDrag = true;
	/**
	 * Upper bound for the top margin, set through the setter.
	 */
	int position_iniY = 0;
	/**
	 * Lower bound for the view's bottom edge, applied only when greater than 0.
	 */
	int maxY = 0;
	/**
	 * The top position at the first press; while dragging, the top margin is capped at this value.
	 */
	int topLimit = 0;
	float viewX = 0;
	float viewY = 0;
	float startX = 0;
	float startY = 0;
	/**
	 * The finger position minus the view origin at press time, so the view follows the finger
	 * without jumping.
	 */
	float offsetX = 0;
	float offsetY = 0;
	/**
	 * Selects the positioning path: getX/getY on API 13 and above, layout margins below that.
	 */
	int sdkVersion;
	GestureDetector gestureDetector;
	int screenWidth, screenHeight;
	
	
	/**
	 * All three constructors do the same setup.
	 */
	public MySurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Log.d("MySurfaceView", "ini3");
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		// Pixel size of the default display, used for horizontal clamping.
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels; 
		screenHeight = metrics.heightPixels;
		gestureDetector = new GestureDetector(context, new DoubleTapConsumer());
	}
	public MySurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Log.d("MySurfaceView", "ini2");
		sdkVersion = android.os.Build.VERSION.SDK_INT;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels; 
		screenHeight = metrics.heightPixels;
		gestureDetector = new GestureDetector(context, new DoubleTapConsumer());
	}
	
	public MySurfaceView(Context context)
	{
		super(context);
		Log.d("MySurfaceView", "ini1");
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		 WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		 Display display = wm.getDefaultDisplay();
		 DisplayMetrics metrics = new DisplayMetrics();
		 display.getMetrics(metrics);
		 screenWidth = metrics.widthPixels; 
		 screenHeight = metrics.heightPixels;
		 gestureDetector = new GestureDetector(context, new DoubleTapConsumer());
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// True only for a double tap. The context is cast to InformationActivity2, so the view
		// must be hosted by that activity.
		if(gestureDetector.onTouchEvent(event))
		{
			((InformationActivity2)getContext()).enterFullscreen();
		}
		else
		{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
			// Passing 0 removes the bottom and right alignment rules, so the margins alone place
			// the view. This runs for every event that is not a double tap.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();

					if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) 
					{
						viewX = this.getX();
						viewY = this.getY();
						if (firstTouch) {
							topLimit =(int) viewY;
							firstTouch = false;
						}
					}
					else
					{
						if (firstTouch) 
						{
							firstTouch = false;
							// On older APIs the first press has no reliable on-screen position, so
							// it is estimated from the width and maxY.
							viewX = (this.getWidth() / 2) - 10;
							viewY = maxY - 10 - this.getHeight();
							topLimit = this.getTop();
						}
						else{
							viewX = lp.leftMargin;
							viewY = lp.topMargin;
						}
					}

					// Example: raw x 300 and viewX 250 give offsetX 50, so a later move to raw x
					// 320 gives x_cord 270.
					offsetX = event.getRawX() - viewX;
					offsetY = event.getRawY() - viewY;
				break;
				
				case MotionEvent.ACTION_MOVE:
					int x_cord = 0;
					int y_cord = 0;
					
					
					if (smallMode) {
						y_cord = (int) (event.getRawY() - offsetY);
						x_cord = (int) (event.getRawX() - offsetX);

						Log.d("MySurfaceView", "height surface: "
								+ this.getHeight());
						Log.d("MySurfaceView", "height: " + screenHeight);
						Log.d("MySurfaceView", "position_iniY: " + position_iniY);
						Log.d("MySurfaceView", "position_finY: " + maxY);
						Log.d("MySurfaceView", "x_cord: " + x_cord + " y_cord: " + y_cord);

						// Clamps horizontally. Past the left edge the margin becomes 10, and past
						// the right edge the view rests against it.
						if (x_cord <= 0) {
							layoutParams.leftMargin = 10;
						} else if (this.getWidth() + x_cord >= screenWidth) {
							layoutParams.leftMargin = screenWidth - this.getWidth();
						} else {
							layoutParams.leftMargin = x_cord;
						}

						if (y_cord <= position_iniY) {
							Log.d("MySurfaceView", "CASO1");
							layoutParams.topMargin = position_iniY + 10;
						} else if ((this.getHeight() + y_cord) >= maxY && maxY > 0) {
							Log.d("MySurfaceView", "CASO2");
							layoutParams.topMargin = maxY - this.getHeight();

						} else {
							Log.d("MySurfaceView", "CASO3");
							Log.d("MySurfaceView", " y_cord: " + y_cord);
							Log.d("MySurfaceView", "topMargin: " + topLimit);

							// Between the bounds the margin is the smaller of y_cord and topLimit:
							// with topLimit 600, y_cord 700 gives 600.
							if (y_cord < topLimit) {
								Log.d("MySurfaceView", "CASO-3.1");
								layoutParams.topMargin = y_cord;
								
							} else {
								Log.d("MySurfaceView", "CASO-3.2");
								layoutParams.topMargin = topLimit;
							}
						}
						// Setting the params again triggers a new layout at the new margins.
						this.setLayoutParams(layoutParams);
					}
				break;		

				default:
				break;
			}
		
		}

		// Always true, so this view receives the whole gesture.
		return true;
	}

	public void changeToSmall()
	{
		Log.d("MySurfaceView", "changeToSmall");
		smallMode = true;
		this.setLayoutParams(smallParams);
	}
	
	public void changeToLarge()
	{
		smallMode = false;
		this.setLayoutParams(shownParams);
	}
	
	/**
	 * The int field is widened to float here.
	 */
	public float getPosition_iniY() {
		return position_iniY;
	}
	public void setPosition_iniY(int position_iniY) {
		this.position_iniY = position_iniY;
	}
	
}
