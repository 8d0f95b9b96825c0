/*
 * Keeps a local store of channel links in ChatDatabase, filled from the IPTV URL that AppConfig
 * returns. fetchLinks queues an asynchronous Volley request whose response listener calls
 * storeLinks. syncLinks fetches the same URL on the calling thread and stores the result directly.
 * storeLinks opens the database once for a whole batch and inserts one row per key of each item's
 * "links" object, and the static parseChannel decrypts one link string into a RankedItem.
 */
package com.zaldeto.vuqio.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.RankedItem;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.obrolix.app.util.CryptoManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinksController {
	private Context context;
	private ChatDatabase database;

	/**
	 * Created only by showProgress; syncLinks dismisses it when it finishes.
	 */
	private ProgressDialog progressDialog;
	
	
	public LinksController(Context context) {
		this.context = context;
		database = new ChatDatabase(context);
	}

	public void fetchLinks(Request.Priority priority) {
		
	
		final String url_iptv = AppConfig.getIptvUrl(context);
	
		// An empty URL means no request is made and the stored links are left untouched.
		if(!url_iptv.equals(""))
		{

			try {
				Log.i("javascript", "getlinks");
				Log.d("IPTV", "IptvController-->url_iptv :" + url_iptv);
				// Old links are deleted before the request is queued, and the error listener only
				// logs, so a failed request leaves the store empty.
				resetStore();
				PriorityRequest jsObjRequest = new PriorityRequest(url_iptv,
						new LinksResponseListener(this),
						new LinksErrorListener(this));
				// PriorityRequest returns this value from getPriority, which the Volley queue uses
				// to order pending requests.
				jsObjRequest.setPriority(priority);
				RequestQueueManager.getInstance()
						.addToQueue(jsObjRequest, "links-channel");
			} catch (Exception e) {
			}
		}
	
	}
	/**
	 * Blocking variant, so it must run off the main thread. Unlike fetchLinks it does not delete
	 * old links first. The progress dialog is dismissed when the request ends, whatever its outcome.
	 */
	public void syncLinks(){
		HttpURLConnection urlConnection = null;
		try{
			URL url = new URL(AppConfig.getIptvUrl(context));
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			// Any status other than 200 stores nothing and logs nothing; the finally block still
			// dismisses the dialog and disconnects.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream is = urlConnection.getInputStream();
				// readStream returns an empty string on an I/O error, which then fails JSON
				// parsing and ends in the catch below.
				String response = readStream(is);
				Log.d("Update", "getLinksSync response: "+response);
				JSONArray result = new JSONArray(response);
				storeLinks(result);
			}
		}catch(Exception e){
			Log.d("Update", "getLinksSync Error: "+e.toString());
			e.printStackTrace();
		}finally{
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(urlConnection!=null){
				urlConnection.disconnect();
			}
		}
	}
	
	/**
	 * Joins the lines with no separators, so lines "[1," and "2]" give "[1,2]".
	 */
	private String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		return sb.toString();
	}
	

	private void resetStore() {
		database.open();
		database.deleteLinks();
		database.close();
		
	}

	
	//Guarda el link en la bbdd interna del movil
	void storeLinks(JSONArray result) {
		// A null or empty array returns without opening the database.
		if(result!=null && result.length()>0){
			database.open();

			for (int i = 0; i < result.length(); i++) {
				try {
					// Each element is re-parsed from its string form, so a non-object element
					// throws JSONException, which skips only that element.
					JSONObject item = new JSONObject(String.valueOf(result.get(i)));
					int num_servidor = item.getInt("_id");
					JSONObject links = item.getJSONObject("links");
					Iterator<String> keys = links.keys();
					// Each key and value becomes one row with the item's "_id", so
					// {"_id":2,"links":{"a":"x","b":"y"}} inserts (a, x, 2) and (b, y, 2).
					while (keys.hasNext()) {
						String key = keys.next();
						String link=links.getString(key);
						Log.i("AES",link.toString());
						storeLink(key, link,num_servidor);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			database.close();
		}
		
	}

	/**
	 * The link key is passed as id_canal and the link text as etiqueta.
	 */
	private void storeLink(String id_canal,String etiqueta,int num_servidor) {
		database.insertLink(id_canal, etiqueta,num_servidor);
	}

	
	/**
	 * Decrypts the item with CryptoManager and reads js, path, option and config from the result;
	 * returns null when the text is not JSON or one of these keys is missing. A non-empty js
	 * becomes the item's label.
	 */
	public static RankedItem parseChannel(String item, int order) {
		RankedItem channel = null;
		try {
			JSONObject canal = new JSONObject(
					CryptoManager.getInstance().decrypt(item));
			String js = canal.getString("js");
			String path = canal.getString("path");
			int option = canal.getInt("option");
			JSONObject config =  canal.getJSONObject("config");
			channel = new RankedItem(path,option,config,order);
			if(js!=null && !js.equals("")){
				channel.setLabel(js);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return channel;
	}
	
	public void showProgress()
	{
		progressDialog = new ProgressDialog(context);
		// Not cancelable, so the user cannot close it; syncLinks dismisses it in its finally
		// block, while fetchLinks never does.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Procesando Links...");
		progressDialog.show();
	}
	
}
