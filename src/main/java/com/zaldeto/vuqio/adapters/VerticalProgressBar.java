/*
 * Keeps ProgressBar's horizontal logic but swaps width and height when measuring and sizing, and
 * rotates the canvas when drawing, so the bar appears vertical.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal-style progress bar drawn rotated, so it fills from the bottom up. */
public class VerticalProgressBar extends ProgressBar {

	public VerticalProgressBar(Context context) {
		super(context);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured with the specs swapped, then the result is swapped back. Example: a slot 20
		// wide and 200 tall is measured by the superclass as a bar 200 wide and 20 tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the sizes swapped, so the superclass sizes its drawable for the horizontal shape.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// Rotating by -90 turns the drawing upward, and translating by -height moves it back into
		// the view's bounds.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-runs the swapped sizing with the current size after each progress change.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
