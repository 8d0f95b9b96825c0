/*
 * Tells the push server that a device registration id is no longer in use by posting it as JSON.
 * GCMRegistrar's registered-on-server flag is cleared only after that request finishes.
 */
package com.zaldeto.vuqio.push;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public final class PushRegistrar {

    private static final Random random = new Random();

    /**
     * Attempts to unregister the device from the app server.
     */
    public static void unregister(Context context, String regId) {
        Log.i("Vuqio GCM", "unregistering device (regId = " + regId + ")");
        // The map becomes a flat JSON object whose only key here is regId.
        Map<String,String> params = new HashMap<String, String>();
        params.put("regId", regId);
        try {
            postJson(com.zaldeto.vuqio.feed.AppConfig.getPushServerUrl() + "api/push/register/unregister", params);
            // Reached only when postJson returns without throwing. If the request fails, the flag
            // stays unchanged and the IOException is dropped.
            GCMRegistrar.setRegisteredOnServer(context, false);
        }catch (IOException e) {}
    }

    private static void postJson(String endpoint, Map<String,String> params)
            throws IOException {
        JSONObject json = new JSONObject(params);
        URL url = new URL(endpoint);
        URLConnection connection = url.openConnection();
        connection.setDoInput(true);
        // For an HTTP URL, enabling output turns the request into a POST.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/json");

        DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
        // writeBytes writes only the low eight bits of each char, so each character of the JSON
        // text becomes one byte.
        dataOutputStream.writeBytes(json.toString());
        dataOutputStream.flush();
        dataOutputStream.close();


        // Asking for the input stream completes the exchange and reads the response status. The
        // stream itself is not used; an error status is printed and thrown to the caller.
        try {
            DataInputStream dataInputStream = new DataInputStream(connection.getInputStream());
            dataInputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
}
