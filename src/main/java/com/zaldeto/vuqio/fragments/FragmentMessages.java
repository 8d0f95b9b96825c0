/*
 * Inflates messages_tab into the container without attaching it, leaving attachment to the
 * fragment manager; it keeps no state.
 */
package com.zaldeto.vuqio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.obrolix.app.R;

public class FragmentMessages extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.messages_tab, container,
				false);

		return view;
	}
}
