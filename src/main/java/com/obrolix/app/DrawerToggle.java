/*
 * Binds an action bar drawer toggle to its DrawerMenuActivity. The superclass gets the activity,
 * drawer layout, indicator image and the open and close descriptions; owner is only stored here.
 */
package com.obrolix.app;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

/**
 * Action bar toggle of the side menu drawer, shared by DrawerMenuActivity and its subclasses.
 */
class DrawerToggle extends ActionBarDrawerToggle {
	final DrawerMenuActivity owner;

	DrawerToggle(DrawerMenuActivity owner, Activity activity, DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.owner = owner;
	}
}
