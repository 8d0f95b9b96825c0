package com.zaldeto.vuqio.infotab;

import android.os.AsyncTask;

import com.zaldeto.vuqio.adapters.ChatDatabase;

import java.util.List;

/**
 * Loads link programs off the main thread for the id in params[0]; any further params are ignored.
 */
public class HoursLoadTask extends AsyncTask<Integer, Void, List> {
	final InformationTabFragment owner;

	public HoursLoadTask(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	protected List doInBackground(Integer... params) {
		return loadHours(params);
	}

	@Override
	protected void onPostExecute(List result) {
		showHours(result);
	}

	protected List loadHours(Integer... params) {
		// A new ChatDatabase is opened on each execution.
		ChatDatabase chat = new ChatDatabase(
				owner.context);
		return chat.getLinkPrograms(params[0]);
	}

	protected void showHours(List result) {
		// bloqueamos el update si el fragment no está anclado
		if (owner.isAdded())
			owner.onChannelsLoaded(result);
	}
}
