/*
 * Turns the popularity JSON object into three maps on ProgramGuideManager and then tells the
 * manager that popularity has loaded. Tweet counts are kept for every listed broadcast. Unique
 * user counts, and each broadcast's percentage share of those users, are kept only for broadcasts
 * whose time window contains the current time.
 */
package com.zaldeto.vuqio.controller;

import android.util.Log;

import com.android.volley.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PopularityResponseListener implements Response.Listener {
	final ProgramGuideManager controller;
	PopularityResponseListener(ProgramGuideManager controller) {
		this.controller = controller;
	}
	

	@Override
	public void onResponse(Object response) {
		parsePopularity((JSONObject) response);
		controller.popularityLoaded();
	}
	
	public void parsePopularity(JSONObject response) {
		// Current broadcasts are collected here first because each share needs the total of all
		// current users, known only after the loop.
		HashMap<String,Integer> countsById = new HashMap<String,Integer>();
		// Each response replaces the maps instead of merging into them.
		controller.popularityById = new HashMap<String,Integer>();
		int totalNumUsers = 0;

		try {
			JSONArray result = response.getJSONArray("popularity");
			for (int i = 0; i < result.length(); i++) {
				JSONObject popularity = (JSONObject) result.get(i);
				String idBroadcast = popularity.getString("id");
				controller.popularityById.put(idBroadcast, popularity.getInt("tweets"));

				// Comprobamos si la emisión esta en el tiempo actual
				Date start_date = new Date(popularity.getLong("start_date"));
				Date end_date = new Date(popularity.getLong("end_date"));
				Date actual = new Date();
				// Both ends are inclusive, so a broadcast counts as current exactly at its start
				// and end times.
				if (actual.compareTo(start_date) >= 0 && actual.compareTo(end_date) <= 0) {
					int numUsers =  popularity.getInt("unique_users");
					totalNumUsers += numUsers;
					Log.i("fixpopu","broadcast: " + idBroadcast + " num_users " + numUsers);
					countsById.put(idBroadcast, numUsers);
				}

			}
		} catch (JSONException e) {
			// Items read before the failing one stay in the maps, and the shares below are
			// computed from that partial total.
			e.printStackTrace();
		}

		Iterator<String> it = countsById.keySet().iterator();
		controller.scoresById = new HashMap<String,Float>();
		controller.countsById = new HashMap<String,Integer>();
		while (it.hasNext()) {
			String id = it.next();
			int numUsers = countsById.get(id);
			controller.countsById.put(id,numUsers);
			// Share of current users, rounded to one decimal
			float percentage =  Math.round((float) (numUsers * 1000) / totalNumUsers) / 10f;
			controller.scoresById.put(id, percentage);
		}
	}
}
