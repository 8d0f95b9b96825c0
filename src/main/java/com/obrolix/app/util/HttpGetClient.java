/*
 * Fetches a URL with a plain GET and returns its body as one string. The request and the reading
 * run in separate try blocks linked by the response field, so a failed request leaves nothing to
 * read, and the second block's catch returns an empty string. The status code is not checked, so
 * the bodies of error responses come back as text too.
 */
package com.obrolix.app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase encargada de realizar las peticiones simples GET al servidor remoto.
 * 
 * 
 */
public class HttpGetClient
{

	/**
	 * Holds the stream of the latest request between the two try blocks and is shared by all calls
	 * on the same instance.
	 */
	InputStream response = null;
	JSONObject jsonObject = null;
	JSONArray jsonArray = null;

	String text = "";

	/**
	 * Realiza una petición GET al servidor remoto. Se utiliza un objeto de
	 * tipo httpClient para su uso.
	 * @param url : URL a la cual realizamos la conexión remota
	 * @return El texto de la respuesta, o una cadena vacía si falla la lectura
	 * */
	public String fetchText(String url)
	{
		String text = "";
		// request method is GET

		StringBuilder builder = new StringBuilder();
		BufferedReader reader;

		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			// make GET request to the given URL
			HttpResponse httpResponse = httpClient.execute(httpGet);

			response = httpResponse.getEntity().getContent();
		}
		catch (UnsupportedEncodingException e)
		{
			Log.d("ERROR JSON", e.toString());
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			Log.d("ERROR JSON", e.toString());
			e.printStackTrace();
		}
		catch (IOException e)
		{
			Log.d("ERROR JSON", e.toString());
			e.printStackTrace();
		}

		try
		{
			// The body is decoded as ISO-8859-1 and its lines are joined without line breaks,
			// because readLine removes them.
			reader = new BufferedReader(new InputStreamReader(response, "iso-8859-1"), 8);
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				builder.append(line);
			}
			response.close();
			text = builder.toString();

		}
		catch (Exception e)
		{
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return text;
	}
}
