package com.zaldeto.vuqio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.obrolix.app.Styleables;

/**
 * TextView whose typeface is loaded from assets, using the file named by its styleable attribute.
 */
public class HelveticaNeueRegularTextView extends TextView {
	
    /**
     * Reads no attributes, so the default typeface stays until loadTypeface is called.
     */
    public HelveticaNeueRegularTextView(Context context) {
        super(context);
    }
    public HelveticaNeueRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledFont(context, attrs);
    }


    public HelveticaNeueRegularTextView(Context context, AttributeSet attrs, int defStyle) {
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
        // Index 0 holds the font file name. An unset attribute gives null, which becomes the path
        // "fonts/null". Recycle once the value has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.HelveticaNeueRegularTextView);
       
        String fontName = a.getString(0);
        loadTypeface(context, fontName);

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
             // Any exception, such as a missing asset, returns false and leaves the current
             // typeface unchanged.
             tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        catch(Exception e)
        {
            Log.e("CustomTextView", "HelveticaNeueRegularTextView Could not get typeface: "+e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
