/*
 * Broadcast receiver that shows an incoming push message as a long toast, holding a wake lock
 * through WakeLockHelper around the call.
 */
package com.obrolix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zaldeto.vuqio.push.WakeLockHelper;

class LoginMessageReceiver extends BroadcastReceiver
{


    final LoginActivity activity;

    LoginMessageReceiver(LoginActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing "message" key gives null, which the concatenation below shows as the text
		// "null".
		String message = bundle.getString("message");

		WakeLockHelper.acquire(activity.getApplicationContext());

		Toast.makeText(activity.getApplicationContext(),
				"New Message: " + message, Toast.LENGTH_LONG).show();
		// The lock is released right after show, which returns once the toast is queued, not when
		// it disappears.
		WakeLockHelper.release();
	}

}
