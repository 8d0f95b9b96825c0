/*
 * Applies one ImageLoader result to a NetworkImageView: the bitmap or the view's default image on
 * success, and the error image on failure. A cached result that arrives during layout is kept in
 * pending. It is then replayed from the view's message queue through run, which re-enters
 * onResponse as a non-immediate delivery.
 */
package com.android.volley.toolbox;

import com.android.volley.VolleyError;

/**
 * Puts the bitmap an ImageLoader delivers into its NetworkImageView, or the view's error image
 * when the load fails.
 */
class NetworkImageListener implements ImageLoader.ImageListener, Runnable {
    private final NetworkImageView view;
    private final boolean isInLayoutPass;
    private ImageLoader.ImageContainer pending;

    NetworkImageListener(NetworkImageView view, boolean isInLayoutPass) {
        this.view = view;
        this.isInLayoutPass = isInLayoutPass;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A zero id means there is no error image, so the view keeps whatever it already shows.
        if (view.errorImageResId != 0) {
            view.setImageResource(view.errorImageResId);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A cached bitmap handed over inside onLayout is set once the layout pass is over.
        if (isImmediate && isInLayoutPass) {
            pending = response;
            view.post(this);
            return;
        }
        // With no bitmap and a zero default id, the view is left unchanged.
        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        } else if (view.defaultImageResId != 0) {
            view.setImageResource(view.defaultImageResId);
        }
    }

    @Override
    public void run() {
        // Passing false sends the stored response down the normal path instead of posting it
        // again.
        onResponse(pending, false);
    }
}
