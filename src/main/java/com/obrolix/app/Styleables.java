/*
 * Re-exposes the generated R.styleable arrays of the three text views as public constants.
 */
package com.obrolix.app;

/** Attribute sets of the HelveticaNeue text views (res/values/attrs.xml); index 0 is the font file. */
public final class Styleables {

	public static final int[] HelveticaNeueLightTextView = R.styleable.HelveticaNeueLightTextView;
	public static final int[] HelveticaNeueMediumTextView = R.styleable.HelveticaNeueMediumTextView;
	public static final int[] HelveticaNeueRegularTextView = R.styleable.HelveticaNeueRegularTextView;

	/**
	 * Private, so the holder is never instantiated.
	 */
	private Styleables() {
	}
}
