/*
 * Posts a HashMap as a JSON body to a server path on a background thread and reads the whole reply
 * as UTF-8 text. On a 200 status it marks the server as connected, and for request types 0 and 1
 * it also stores the login or registration flag and the reply body through AppConfig. The
 * constructor fixes the address and the request type, and doInBackground hands the first parameter
 * map to postJson. The last response and its stream live in static fields that every instance
 * shares.
 */
package com.obrolix.app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldeto.vuqio.feed.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class ServerJsonTask extends AsyncTask<HashMap, Void, Void> {
	private Context context;

	private String url;
	/**
	 * Static, so all tasks share it; postJson sets it and later reads the status code from it.
	 */
	static HttpResponse lastResponse = null;
	static InputStream responseStream = null;
	/**
	 * Stays -1 unless the constructor sets it; the switches below act only on 0 (login) and 1.
	 */
	private int requestType =-1;

	@Override
	protected Void doInBackground(HashMap... params) {

		return postInBackground(params);
	}

	public ServerJsonTask(Context context, String url, int type) {
		this.context = context;
		// the given path is appended to the server base address
		this.url = AppConfig.serverUrl + url;
		requestType = type;
	}

	protected Void postInBackground(HashMap... hshMap) {

		Log.d("INFO2","SERVERJSON.doInBackground");
		// Only the first map is posted and any others are ignored; calling with no argument throws
		// ArrayIndexOutOfBoundsException.
		postJson(hshMap[0]);
		return null;

	}

	public int postJson(HashMap hshMap) {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(getUrl());
		JsonNode jsonNode;

		try {

			Log.d("INFO3","path: "+getRequestType());

			ObjectMapper mapper = new ObjectMapper();
			// Jackson turns the map into a JSON tree, so nested maps and lists become nested
			// objects and arrays.
			jsonNode = mapper.valueToTree(hshMap);
			// only the size is logged, the body may hold credentials
			Log.d("INFO3","JSON CURRENT: "+jsonNode.toString().length()+" chars");

			httpPost.setEntity(new StringEntity(jsonNode.toString(), "UTF-8"));

			httpPost.setHeader("Accept", "application/json");

			httpPost.setHeader("Content-type", "application/json");

			lastResponse = httpClient.execute(httpPost);
			responseStream = lastResponse.getEntity().getContent();

		} catch (UnsupportedEncodingException e) {
			Log.d("ERROR JSON", e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.d("ERROR JSON", e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("ERROR JSON", e.toString());
			e.printStackTrace();
		}

		int httpResultCode = -1;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseStream, "UTF-8"), 8);
			StringBuilder builder = new StringBuilder();
			String line = null;
			// readLine strips line breaks, so a multi-line reply is joined into one string without
			// separators.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			responseStream.close();

			// only the size is logged, the body may hold session data
			Log.d("INFO3", "Respuesta Http: " + builder.length() + " chars");

			httpResultCode = lastResponse.getStatusLine().getStatusCode();
			Log.i("INFO3","CODE: "+httpResultCode);
			
			// A status other than 200 or 400 changes no stored state and is only logged.
			if (httpResultCode == 200) {

				AppConfig.setServerConnected(context, true);
				
				// Any other request type gets only the connected flag.
				switch (requestType){
				case 0:{
						// login request
						Log.d("Tag","LOGIN SERVER");

						AppConfig.setLoggedIn(context, true);
						AppConfig.saveServerResponse(context, builder.toString());
						break;
					}
				case 1:{
					AppConfig.setRegistered(context, true);
					AppConfig.saveServerResponse(context, builder.toString());	
					break;
				}
				}

			}else if(httpResultCode == 400 ){
				
				// A 400 only logs, and only for type 0; no flags change.
				switch (requestType){
				case 0:{
						Log.d("Tag","LOGIN SERVER");

				}
				}
			}

		} catch (Exception e) {
			Log.e("INFO2", "Exception: " + e.toString());
			e.printStackTrace();
		} finally {
			// also closes a response stream left open by a failed read
			httpClient.getConnectionManager().shutdown();
		}
		// Stays -1 when reading or parsing throws before the status is taken.
		return httpResultCode;

	}

	public String getUrl() {
		return this.url;
	}

	public int getRequestType() {
		return this.requestType;
	}
}
