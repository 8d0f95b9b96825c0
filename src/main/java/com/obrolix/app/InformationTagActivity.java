/*
 * onCreate reads the Category from the "infoTag" extra, shows its name as a custom action bar
 * title and requests the tag's options as JSON on the shared Volley queue. Both listeners receive
 * this activity, and setTags turns a response into the options map. Home and back both leave
 * through onBackPressed, so both play the slide-out animation.
 */
package com.obrolix.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zaldeto.vuqio.adapters.TagGridAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.Category;
import com.zaldeto.vuqio.network.RequestQueueManager;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Detail of one tag (the "infoTag" extra): its options, each a name and a link, in a grid. It
 * returns RESULT_OK so ProgramInfoActivity shows its tags tab.
 */
public class InformationTagActivity extends SherlockActivity {

	public static final int REQUEST_CODE = 204;

	Context context;
	Category category;
	/** Option name to link, in the order of the response. */
	LinkedHashMap options = new LinkedHashMap();
	GridView gridView;
	TagGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_tag);
		context = this;
		category = (Category) getIntent().getSerializableExtra("infoTag");

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.action_bar_info_program, null, false);
		((TextView) v.findViewById(R.id.titleProgramActionBar)).setText(category.getName());
		getSupportActionBar().setCustomView(v);

		// Set before any request, so the result is RESULT_OK however the screen is left, even when
		// the request fails.
		setResult(RESULT_OK);

		String url = AppConfig.apiBaseUrl + "api/tag/" + category.getTagId();
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new TagsResponseListener(this), new TagsErrorListener(this));
		RequestQueueManager.getInstance().addToQueue(request, "info-tag");
	}

	/**
	 * Each entry of the response is an option: its name and its link.
	 */
	void setTags(JSONObject response) {
		// A new map replaces the old one, so options from an earlier response never mix with new
		// ones. The grid and adapter are not touched here.
		options = new LinkedHashMap();
		Iterator names = response.keys();
		while (names.hasNext()) {
			String name = (String) names.next();
			// optString stores a value that is not a string as its text form.
			options.put(name, response.optString(name));
		}
	}

	/** Density name of the option icons, as in the guide's image names. */
	String getSuffix() {
		return AppConfig.getDensityName(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home goes through onBackPressed, so it gets the same animation as the back key.
			onBackPressed();
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so the animation applies to
		// that exit.
		overridePendingTransition(R.anim.move_toright, R.anim.calm);
	}
}
