/*
 * One matched token's text, its offsets, and the view it belongs to.
 */
package com.zaldeto.vuqio.views;

class LinkRange
{
	final HelveticaNeueLightTextView view;
	
	CharSequence text;
	int start;
	int end;
	
	LinkRange(
			final HelveticaNeueLightTextView view)
	{
		this.view = view;
	}
}
