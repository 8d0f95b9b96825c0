/*
 * Facebook request callback for VuqeaActivity whose completion handler does nothing with the
 * response.
 */
package com.obrolix.app;

import com.facebook.Response;

class VuqeaRequestCallback implements com.facebook.Request.Callback {

    final VuqeaActivity activity;

    VuqeaRequestCallback(final VuqeaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(final Response response) {
    }
}
