package com.zaldeto.vuqio.infotab;

import com.android.volley.ad;
import com.android.volley.x;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler implements x<JSONObject> {
	final InformationTabFragment owner;

	ResponseHandler(InformationTabFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(JSONObject response) {
		handleResponse(response);
	}

	public void handleResponse(JSONObject response) {
		try {
			ad.a("Response:%n %s", response.toString(4));
			JSONObject new_json = response;
			// Round-trips the text through bytes and a UTF-8 decode; getBytes() uses the platform
			// default charset.
			try {
				byte[] bytes = response.toString().getBytes();
				String json_without_encode = new String(bytes, "UTF-8");
				new_json = new JSONObject(json_without_encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			owner.handleResponse(new_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
