/*
 * Wraps a PopupWindow that subclasses fill through setContentView and configure through show().
 * Outside touches reach onBackPressed via TouchDismissListener, and by default that calls dismiss.
 * dismiss runs the onDismiss hook before closing the window, and show runs onPrepare before
 * applying its settings. show does not display the window, so subclasses must place it themselves
 * afterwards.
 */
package com.zaldeto.vuqio.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obrolix.app.R;

public class BasePopup {

    protected Context context;
    protected PopupWindow popup;
    protected View contentView;
    protected WindowManager windowManager;

    protected BasePopup(Context context) {
        this.context = context;
        this.popup = new PopupWindow(context);
        popup.setTouchInterceptor(new TouchDismissListener(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void onDismiss() {
    }

    public void onBackPressed() {
        dismiss();
    }

    public void dismiss() {

        onDismiss();
        Log.d("INFO3", "END");

        if (popup != null) {
            popup.dismiss();
        }
        Log.d("INFO3", "END2");
    }

    protected void onPrepare() {
    }

    protected void show() {
        // A popup without a content view would show nothing, so show() fails fast instead.
        if (contentView == null) {
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        }
        onPrepare();

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.update(0, 0, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

        popup.setAnimationStyle(R.style.AnimationPopup);
        popup.setTouchable(true);
        // Focusable lets the window take key events and input focus away from the activity.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        // The view is set again here because it may have been assigned directly to contentView
        // instead of through setContentView.
        popup.setContentView(contentView);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        popup.setContentView(contentView);
    }

    protected final View getContentView() {
        return contentView;
    }


}
