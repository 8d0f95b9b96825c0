/*
 * Square image view: it measures as a normal ImageView, then forces its height to its measured
 * width.
 */
package com.obrolix.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageChat extends ImageView{

	public ImageChat(Context context) {
		super(context);
	}
	
	public ImageChat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageChat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A view measured 300 px wide ends up 300 by 300.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width		
	}
}
