/*
 * Wraps one private preferences file for the rating prompt. Every read goes straight to the file
 * and every write commits synchronously, so a value is stored once its call returns.
 */
package com.zaldeto.vuqio.rating;

import android.content.Context;
import android.content.SharedPreferences;

/** Launch count, install and remind dates and the enabled flag of the rating prompt. */
final class RatingPreferences {

	private static final String PREF_FILE = "rating_prompt";
	private static final String KEY_INSTALL_DATE = "install_date";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_REMIND_DATE = "remind_date";
	private static final String KEY_ENABLED = "prompt_enabled";

	private RatingPreferences() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * True while no install date is stored, since the read falls back to 0; it turns false only
	 * after storeInstallDate has run.
	 */
	static boolean isFirstLaunch(Context context) {
		return getInstallDate(context) == 0;
	}

	static void storeInstallDate(Context context) {
		// commit() writes on the calling thread, so the stored time is on disk when this returns.
		prefs(context).edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).commit();
	}

	static long getInstallDate(Context context) {
		return prefs(context).getLong(KEY_INSTALL_DATE, 0);
	}

	static int getLaunchCount(Context context) {
		return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
	}

	/**
	 * The count is stored exactly as given; incrementing it is the caller's job.
	 */
	static void setLaunchCount(Context context, int count) {
		prefs(context).edit().putInt(KEY_LAUNCH_COUNT, count).commit();
	}

	static void storeRemindDate(Context context) {
		prefs(context).edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).commit();
	}

	static long getRemindDate(Context context) {
		return prefs(context).getLong(KEY_REMIND_DATE, 0);
	}

	static boolean isPromptEnabled(Context context) {
		// Defaults to true, so the prompt stays enabled until setPromptEnabled(false) is stored.
		return prefs(context).getBoolean(KEY_ENABLED, true);
	}

	static void setPromptEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean(KEY_ENABLED, enabled).commit();
	}
}
