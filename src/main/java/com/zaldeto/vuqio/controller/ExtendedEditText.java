/*
 * Text field that shows, in an optional menu item, how many of 140 characters remain. The number
 * is recomputed on every redraw. All three constructors run init, and setCountItem attaches the
 * menu item that receives the count.
 */
package com.zaldeto.vuqio.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;

public class ExtendedEditText extends EditText {
    private float density;
    private Paint paint;
    private MenuItem countItem;

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtendedEditText(Context context) {
        super(context);
        init();
    }

    private void init(){

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28f);
        density = getResources().getDisplayMetrics().density;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Remaining characters out of 140
        int charNum = 140-getText().toString().length();
        // The count uses String.length, so it counts UTF-16 units. For example, 10 characters show
        // 130 and 150 show -10; with no item set, nothing is updated.
        if (countItem!=null)
        	countItem.setTitle(charNum+"");
    }
    
    public MenuItem getCountItem() {
        return countItem;
    }

    public void setCountItem(MenuItem countItem) {
        this.countItem = countItem;
    }
}
