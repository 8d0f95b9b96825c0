/*
 * Treats a touch outside the popup like Back and consumes that event, while other touches pass
 * through unhandled.
 */
package com.zaldeto.vuqio.popup;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {

    final BasePopup popup;

    TouchDismissListener(BasePopup basePopup) {
        this.popup = basePopup;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.onBackPressed();

            return true;
        }

        return false;
    }
}
