/*
 * Downloads the remote update list and hands it to the update notifier. fetchConfig sends a
 * blocking GET, reads the body as one string and maps it to UpdateEntity objects. If the result is
 * non-null, it stores the list and the client's Context in the UpdateNotifier singleton and then
 * asks it to check for updates. Any failure is only logged, so the notifier is left untouched.
 */
package com.zaldeto.vuqio.config.data.remote;

import android.content.Context;
import android.util.Log;

import com.zaldeto.vuqio.config.data.entity.mapper.UpdateEntityJsonMapper;
import com.zaldeto.vuqio.config.update.UpdateNotifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

public class UpdateApiClient {

	private UpdateEntityJsonMapper jsonMapper;
	private Context context;

	public UpdateApiClient(Context contex) {
		context = contex;
	}

	/**
	 * Blocks the calling thread for the whole request; any status other than 200 ends quietly
	 * without touching the notifier.
	 */
	public void fetchConfig() {
	    HttpURLConnection urlConnection = null;
        this.jsonMapper = new UpdateEntityJsonMapper();
        try {
            URL url = new URL("http://backend.example:6200/api/v2/config/android");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            int statusCode = urlConnection.getResponseCode();

            if (statusCode == 200) {
            	Log.d("ApiUpdate", "OK ");
                String response = readStream(urlConnection.getInputStream());
                Log.d("ApiUpdate", "response "+response);
                Collection list = this.jsonMapper.transformUpdateEntityCollection(response);
                if (list != null) {
                	Log.d("ApiUpdate", "IF ");
        	        UpdateNotifier notifier = UpdateNotifier.getInstance();
        	        notifier.setUpdates(list);
        	        // The context must be set before checkUpdates because the dialogs it opens are
        	        // built from it.
        	        notifier.setContext(context);
        	        notifier.checkUpdates();
                }
            }

        } catch (Exception e) {
        	Log.d("ApiUpdate", "Error: "+e.toString());
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
               urlConnection.disconnect();
        }
	}

	private String readStream(InputStream is) {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
		    // readLine drops line breaks, so the JSON is joined into one line. A read failure
		    // returns an empty string, which Gson maps to null, and the null check then skips the
		    // notifier.
		    while ((line = rd.readLine()) != null) {
		        sb.append(line);
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		    return "";
		}
		return sb.toString();
	}
}
