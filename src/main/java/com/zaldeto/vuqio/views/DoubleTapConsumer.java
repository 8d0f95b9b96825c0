/*
 * Gesture listener that claims every double tap, so the detector reports it as handled.
 */
package com.zaldeto.vuqio.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapConsumer extends GestureDetector.SimpleOnGestureListener {
	
	@Override 
	public boolean onDoubleTap (MotionEvent e){
	    return true; 
	}
}
