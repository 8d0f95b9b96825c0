/*
 * Reloads tags every five seconds until TagsController.realTimeThread is interrupted. An interrupt
 * during the sleep lands in the catch, and the finally always sets that static field to null.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;

class DownloadLoop implements Runnable {

	final TagsController owner;

	DownloadLoop(TagsController tagsController) {
		owner = tagsController;
	}
	
	@Override
	public void run() {
		try {
		      while (!TagsController.realTimeThread.isInterrupted()) {
		    	  Log.d("Tag", "Download HILO");
		    	  owner.loadTags();
		          Thread.sleep(5000);
		            
		      }
		    }
		    catch (InterruptedException e)
		    {
		      Log.e("Tag", "CAptura!!");
		    }
		    finally
		    {
		    	TagsController.realTimeThread = null;
		    }
	}
}
