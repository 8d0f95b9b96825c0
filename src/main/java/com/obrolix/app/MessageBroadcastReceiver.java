/*
 * While DrawerMenuActivity has it registered, receives push display broadcasts and shows their
 * message extra in a long toast, holding a wake lock only while the toast is queued.
 */
package com.obrolix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zaldeto.vuqio.push.WakeLockHelper;

class MessageBroadcastReceiver extends BroadcastReceiver{

	final DrawerMenuActivity activity;
	
	MessageBroadcastReceiver(DrawerMenuActivity activity){
		this.activity = activity;
	}

@Override
public void onReceive(Context context, Intent intent) {
	// The extras must exist; a missing message key shows as "New Message: null".
	String newMessage = intent.getExtras().getString("message");
	WakeLockHelper.acquire(activity.getApplicationContext());
	Toast.makeText(activity.getApplicationContext(),
	        "New Message: " + newMessage,
	        Toast.LENGTH_LONG).show();
		  
	WakeLockHelper.release();
	}


}
