package com.zaldeto.vuqio.infotab;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import io.vov.vitamio.Vitamio;

/**
 * Runs Vitamio.initialize off the main thread behind a progress dialog, then hands back to
 * owner.checkConnectionAndPlay.
 */
class VitamioInitTask extends AsyncTask<Object, Void, Boolean> {
	final InformationTabFragment owner;

	VitamioInitTask(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return initVitamio(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onInitResult(result);
	}

	@Override
	protected void onPreExecute() {
		owner.progressDialog = new ProgressDialog(
				owner.context);
		// Not cancelable, so the dialog stays up until initialization ends.
		owner.progressDialog.setCancelable(false);
		// Both resources are found by name at run time; getIdentifier returns 0 when the name is
		// missing.
		owner.progressDialog.setMessage(owner.context
				.getString(owner.getResources().getIdentifier("vitamio_init_decoders",
						"string", owner.context.getPackageName())));
		owner.progressDialog.show();
	}

	protected Boolean initVitamio(Object... params) {
		return Vitamio.initialize(owner.context,
				owner.getResources().getIdentifier("libarm",
						"raw", owner.context.getPackageName()));
	}

	protected void onInitResult(Boolean result) {
		// On false the dialog is dismissed and checkConnectionAndPlay is not called.
		owner.progressDialog.dismiss();
		if (result) {
			owner.checkConnectionAndPlay();
		}
	}
}
