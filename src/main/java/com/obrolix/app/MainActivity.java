/*
 * Main screen built on DrawerMenuActivity, which sets up the drawer and its content. This class
 * only enables the home button as the drawer indicator and registers HockeyApp update checks.
 */
package com.obrolix.app;

import android.os.Bundle;

import net.hockeyapp.android.UpdateManager;

/**
 * Main screen: the drawer menu with the guide fragment by default. The "ini" extra is read by
 * PrincipalTabFragment from this activity's intent.
 */
public class MainActivity extends DrawerMenuActivity {

	static final String HOCKEY_APP_ID = "YOUR_HOCKEYAPP_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Home shows the drawer indicator; DrawerMenuActivity opens and closes the drawer on it.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// HockeyUpdateListener receives this activity for the update callbacks.
		UpdateManager.register(this, HOCKEY_APP_ID, new HockeyUpdateListener(this));
	}
}
