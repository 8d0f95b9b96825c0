/*
 * Base for analytics log events posted as JSON to the app's logs API. The constructor appends an
 * endpoint suffix and records the last network location if one is available. send() builds the
 * JSON by parsing toString, which subclasses complete and close, and queues a Volley request
 * tagged "log" with response and error listeners that only log.
 */
package com.zaldeto.vuqio.logs;

import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.obrolix.app.MainApplication;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.network.RequestQueueManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {
	/**
	 * Instance field initialized before the constructor body, so the suffix in the three-argument
	 * constructor is appended to this value.
	 */
	protected String endpointUrl = AppConfig.baseUrl + "api/logs/";
	protected double latitude;
	protected double longitude;
	protected float accuracy;
	protected String deviceId;
	protected String userId;

	public LogEvent() {
	}

	public LogEvent(String urlEndPoint, String userId, String deviceId) {
		// Appends without a separator, so "iptv" gives baseUrl + "api/logs/iptv".
		this.endpointUrl += urlEndPoint;
		this.userId = userId;
		this.deviceId = deviceId;

		// If no location manager or no last known location exists, latitude, longitude and
		// accuracy stay 0.
		if (MainApplication.locationManager != null) {
			Location location = MainApplication.locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();					
				accuracy = location.getAccuracy();
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		// Only succeeds if toString returns complete JSON; the base class's string lacks the
		// closing brace, so subclasses must add it.
		return new JSONObject(this.toString());
	}

	public void send() {

		try {
			JSONObject jso = this.toJson();
			Log.i("jsonMapper", "JSON a enviar:" + jso.toString());
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					this.endpointUrl, jso,
					new LogResponseListener(this), new LogErrorListener(this));

			// The "log" tag lets these requests be cancelled together through
			// RequestQueueManager.cancelAll.
			RequestQueueManager.getInstance().addToQueue(jsonObjReq, "log");
		
		} catch (JSONException e) {
			// If the JSON cannot be built, nothing is queued and the stack trace is the only
			// record.
			e.printStackTrace();
		}
	}

	/**
	 * JSON sin la llave de cierre; las subclases agregan sus campos y la
	 * cierran.
	 */
	@Override
	public String toString() {
		return "{\"latitude\":" + latitude + ",\"longitude\":" + longitude
				+ ",\"accuracy\":" + accuracy + ",\"movil_id\":" + deviceId
				+ ",\"user_id\":" + userId;
	}

}
