/*
 * Starts the rotate animation on the splash icon view of StartVuqio.
 */
package com.obrolix.app;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class StartAnimationRunnable implements Runnable {
    final StartVuqio activity;

    StartAnimationRunnable(final StartVuqio activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any exception while loading or starting the animation is printed and swallowed, so the
        // splash continues without it.
        try {
            Log.e("splash", "startAnimation");
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
            activity.iconView.startAnimation(animation);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
