/*
 * Reads link programs from a database on a background thread and hands the list to the owning
 * fragment on the main thread, unless the fragment has been detached by then.
 */
package com.zaldeto.vuqio.infotab;

import android.os.AsyncTask;

import com.zaldeto.vuqio.adapters.ChatDatabase;

import java.util.List;

/**
 * Loads link programs off the main thread for the id in params[0]; any further params are ignored.
 */
public class ChannelsLoadTask extends AsyncTask<Integer, Void, List> {
	final InformationTabFragment owner;

	public ChannelsLoadTask(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	protected List doInBackground(Integer... params) {
		return loadChannels(params);
	}

	@Override
	protected void onPostExecute(List result) {
		showChannels(result);
	}

	protected List loadChannels(Integer... params) {
		// A new ChatDatabase is opened on each execution.
		ChatDatabase chat = new ChatDatabase(
				owner.context);
		// At least one argument is required, because params[0] is read unconditionally.
		return chat.getLinkPrograms(params[0]);
	}

	/**
	 * Runs on the main thread after doInBackground, so the fragment's callback needs no thread
	 * switch.
	 */
	protected void showChannels(List result) {
		// bloqueamos el update si el fragment no está anclado
		if (owner.isAdded())
			owner.onChannelsLoaded(result);
	}
}
