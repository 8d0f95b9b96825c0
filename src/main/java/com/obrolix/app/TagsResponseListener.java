/*
 * Handles the tag request reply for InformationTagActivity. It logs the JSON, re-parses its text
 * as UTF-8 and passes the result to setTags. When that leaves any options, it builds a
 * TagGridAdapter over the category, options and suffix and attaches it to the grid view.
 */
package com.obrolix.app;

import android.util.Log;
import android.widget.GridView;

import com.android.volley.VolleyLog;
import com.android.volley.Response;
import com.zaldeto.vuqio.adapters.TagGridAdapter;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class TagsResponseListener implements Response.Listener
{

    final InformationTagActivity activity;

    TagsResponseListener(InformationTagActivity activity){
        this.activity=activity;
    }

    @Override
	public void onResponse(java.lang.Object response)
	{
        this.handleTagsResponse((JSONObject) response);
	}

    public void handleTagsResponse(JSONObject response) {
		try {
			VolleyLog.v("Response:%n %s",
					response.toString(4));

			/*
			 * Re-decode the response text as UTF-8; on failure the original
			 * response is kept.
			 */
			try {
				// getBytes uses the platform default charset, so this round trip leaves the text
				// unchanged when that charset is UTF-8, as it is on Android.
				byte[] bytes = response
						.toString().getBytes();
				String dataUTF8 = new String(bytes, "UTF-8");

				response = new JSONObject(dataUTF8);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // setTags receives the re-parsed object, or the original one when re-parsing failed.
            activity.setTags(response);

			/*
			 * If there are tags, we initialize the grid view.
			 */
			if (activity.options.size() != 0) {
				Log.i("GridView","Llamo a gridview");
				activity.gridView = (GridView) activity.findViewById(R.id.gridImagesInfoTags);
				activity.adapter = new TagGridAdapter(activity.context,
						activity.category, activity.options, activity.getSuffix());
				activity.gridView.setAdapter(activity.adapter);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

}
