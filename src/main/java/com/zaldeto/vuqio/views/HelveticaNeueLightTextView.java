/*
 * A TextView that takes its typeface from an asset font named in a styled attribute, colours
 * @mentions and #hashtags, and handles taps on clickable spans in its text. The two- and
 * three-argument constructors read the font name and pass it to loadTypeface. setLinkifiedText
 * wraps a string in a SpannableString, collects mention matches and then hashtag matches into
 * LinkRange objects, and colours each range. onTouchEvent maps a touch to a character offset and
 * acts only on ClickableSpan objects at that offset, while setLinkifiedText adds colour spans
 * only.
 */
package com.zaldeto.vuqio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obrolix.app.R;
import com.obrolix.app.Styleables;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelveticaNeueLightTextView extends TextView {
	
	/**
	 * Rebuilt on each setLinkifiedText call; it holds the mention ranges first, then the hashtag
	 * ranges.
	 */
	private ArrayList<LinkRange> links;
	private SpannableString spanned;
	
	Pattern mentionPattern = Pattern.compile("(@[^\\s]+)");
	/**
	 * Same rule for '#'. A second '#' is not whitespace, so "#a#b" is one match.
	 */
	Pattern hashtagPattern = Pattern.compile("(#[^\\s]+)");
	
	/**
	 * This constructor has no attributes to read, so the view keeps the default typeface.
	 */
	public HelveticaNeueLightTextView(Context context) {
        super(context);
    }
    public HelveticaNeueLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledFont(context, attrs);
    }
 
    public HelveticaNeueLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyledFont(context, attrs);
    }
    
    /**
     * Apply the font named in the styled attributes.
     * @param context The context of the application.
     * @param attrs The attrs to get the font from
     */
    private void applyStyledFont(Context context, AttributeSet attrs)
    {
        // Index 0 of this styleable holds the font file name.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.HelveticaNeueLightTextView);
       
        // If the attribute is absent, getString returns null and the asset path becomes
        // "fonts/null".
        String fontName = a.getString(0);
        loadTypeface(context, fontName);

        // The TypedArray goes back to the framework here and must not be read after this call.
        a.recycle();
    }
    /**
     * Load the assigned typeface to the view. If an error occurs it is logged and no typeface applied.
     * @param context the context of the application.
     * @param fontName The font name.
     * @return returns if it was succefully loaded or not.
     */
    public boolean loadTypeface(Context context, String fontName)
    {
        Typeface tf = null;
        try
        {
             // The name is relative to the assets "fonts" folder, so "Light.ttf" loads
             // "fonts/Light.ttf".
             tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        catch(Exception e)
        {
            Log.e("CustomTextView", "HelveticaNeueLightTextView Could not get typeface: "+e.getMessage());
            // On failure the current typeface stays in place.
            return false;
        }
        setTypeface(tf);
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	CharSequence text = this.getText();

	    // Text that is not Spannable cannot carry clickable spans, so the event falls through to
	    // false.
	    if (text instanceof Spannable) {
	    	Log.d("Social", "Text: " + text.toString());
	        Spannable buffer = (Spannable) text;
	        int action = event.getAction();

	        // Only press and release are handled; moves and cancels return false.
	        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
	            int x = (int) event.getX();
	            int y = (int) event.getY();

	            // These steps turn view coordinates into layout coordinates: touch x 50, left
	            // padding 10 and scroll 0 give layout x 40.
	            x -= this.getTotalPaddingLeft();
	            y -= this.getTotalPaddingTop();

	            x += this.getScrollX();
	            y += this.getScrollY();

	            Layout layout = this.getLayout();
	            int line = layout.getLineForVertical(y);
	            // Finds the line under y, then the character offset on that line nearest to x.
	            int off = layout.getOffsetForHorizontal(line, x);
	            
	            Log.d("Social", "Buffer: " + buffer.toString() + " off: " + off);

	            // An empty range at off returns the spans that cover that offset.
	            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
	            Log.e("Social","Link(size): " + link.length);
	            if (link.length != 0) {
	                if (action == MotionEvent.ACTION_UP) {
	                	Log.e("Social","pulsado link!!");
	                	Log.e("Social","Link: " + link[0]);
	                    link[0].onClick(this);
	                } else if (action == MotionEvent.ACTION_DOWN) {
	                    // On press the span's text is selected as a highlight, and the click fires
	                    // only on release.
	                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
	                }

	                // The press is consumed only when it lands on a span, so the matching release
	                // also comes to this view.
	                return true;
	            }
	        }

	    }

	    // Returning false on a press means the rest of that gesture goes to other views.
	    return false;
    }
    
    public void setLinkifiedText(String s) {
    	// Every call starts from a fresh SpannableString, so spans from earlier calls are dropped.
    	spanned = new SpannableString(s);
    	links = new ArrayList<LinkRange>();
    	findMatches(links, spanned, mentionPattern);
    	findMatches(links, spanned, hashtagPattern);
    	
    	for (int i = 0; i<links.size(); i++)
    	{
    		LinkRange r = links.get(i);
    		// Overlapping matches are all coloured: in "@a#b" both "@a#b" and "#b" get the colour.
    		// With exclusive-exclusive flags, text typed at either edge stays uncoloured.
    		spanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vuqio)),r.start,r.end, spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
    	}
    	
    	this.setText(spanned);
    }
    
    /**
     * Appends to the list and does not clear it, so the order of calls sets the order of entries.
     */
    private final void findMatches(ArrayList<LinkRange> links, Spannable s, Pattern p) {
    	Matcher matcher = p.matcher( s );
        // find() scans left to right and returns matches that do not overlap.
        while (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end();
                
                final LinkRange range = new LinkRange(this);
                // end is exclusive, so the text is exactly the matched token.
                range.text = s.subSequence(start, end);
                range.start = start;
                range.end = end;
                links.add(range);
        }
    }
}
