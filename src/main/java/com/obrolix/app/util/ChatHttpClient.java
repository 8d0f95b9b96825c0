/*
 * Sends chat data to the app server as JSON POSTs and mirrors successful results into the local
 * ChatDatabase. Each call builds a fresh DefaultHttpClient, serializes the given HashMap with
 * Jackson, posts it, and reads the reply in a second try block. Request failures are only logged;
 * the reading block then hits the missing response and falls into its own catch, so callers get
 * null or false. postChatMessage writes the message fields into the caller's map and hands off to
 * postTweet.
 */
package com.obrolix.app.util;

import android.content.Context;
import android.util.Log;

import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.feed.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class ChatHttpClient
{
	/**
	 * The context used to open ChatDatabase after a successful post.
	 */
	private Context context;

	public ChatHttpClient(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns the reply body when the server answers 200 and the database write raises no
	 * exception; an insert result of -1 is only logged, and the body is still returned. chatParams
	 * must hold "userCreate" and "users", which are read after the 200 check; a missing key throws
	 * inside the write block and yields null.
	 */
	public String postJson(String path, String chatName, String urlImage, HashMap chatParams)
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// se instancia un objeto para realizar la llamada utilizando el método
		// POST con la información codificada en formato JSON
		HttpPost httpPost = new HttpPost(path);
		HttpResponse response = null;
		InputStream is = null;

		try
		{
			// obtengo todos los parámetros enviados por el usuario, en formato
			// hashmap
			Log.d("INFO2", "path: " + path);

			// Mapeo de todos los valores introducidos a un objeto JSON.
			ObjectMapper mapper = new ObjectMapper();
			// valueToTree turns each map entry into a field of one JSON object, with the map keys
			// used as field names.
			JsonNode node = mapper.valueToTree(chatParams);

			StringEntity se = new StringEntity(node.toString());
			Log.d("INFO2", "JSON: " + node.toString());

			// Añadimos la entidad al post (los parámetros preparados)
			httpPost.setEntity(se);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			response = httpClient.execute(httpPost);

			is = response.getEntity().getContent();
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
		// VERIFICAMOS LA RESPUESTA HTTP DEL POST
		try
		{
			// Body lines are joined without separators because readLine drops line endings; when
			// the request failed, is is null, and this line throws into the outer catch.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
			is.close();
			Log.d("INFO2", "Respuesta Http: " + sb.toString());

			int statusCode = response.getStatusLine().getStatusCode();
			Log.i("INFO2", "CODE: " + statusCode);

			if (statusCode == 200)
			{
				/* Se inserta en la BD interna para manejo de conversaciones el nuevo chat creado */
				try
				{
					ChatDatabase chatDb = new ChatDatabase(context);
					chatDb.open();

					// The reply body is passed as the first value of the new chat row, with empty
					// strings and two false flags for the remaining fields.
					long insertState = chatDb.insertChat(sb.toString(),
							chatParams.get("userCreate").toString(), urlImage, chatParams.get("users").toString(),
							chatName, "", "",false, false);

					chatDb.close();
					
					if (insertState == -1) Log.e("ERROR_ChatTab", "ERROR AL INSERTAR");
					else Log.d("bd", "INSERCCION CORRECTA: "+insertState);
					return sb.toString();
				} catch (Exception e)
				{
					Log.e("ERROR_ChatTab", "Exception: "+e.getMessage());
					e.printStackTrace();
				}
			}

		}
		catch (Exception e)
		{
			Log.e("INFO2", "Exception: "+e.toString());
			e.printStackTrace();

		}
		// Solo se devuelve la respuesta si el chat se guardó en la BD interna
		return null;
	}

	/**
	 * Puts username, mesage, url_image and hashtag into the caller's map, replacing any earlier
	 * values under those keys, and then delegates to postTweet.
	 */
	public String postChatMessage(String path, String chatName, String userId, String urlImage, String message, 
			String hashtag, HashMap hashMap)
	{
		hashMap.put("username", userId);
		hashMap.put("mesage", message);
		hashMap.put("url_image", urlImage);
		hashMap.put("hashtag", hashtag);
		return postTweet(chatName, userId, message, urlImage, hashMap);
	}

	/**
	 * Posts to the fixed room/chat/twiiter endpoint under AppConfig.serverUrl and returns the body
	 * only for status 200, otherwise null. An empty or null message stores a new group chat and
	 * needs "users" and "hashtag" in the map; any other message is stored as sent by "userCreate"
	 * and becomes the chat's last message. Database errors are logged and do not change the return
	 * value.
	 */
	public String postTweet(String chatName, String userId, String message, String urlImage,  HashMap hashMap)
	{
		String result = null;
		long resultInsert = -1;
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(AppConfig.serverUrl+"room/chat/twiiter");
		HttpResponse response = null;
		InputStream is = null;

		try
		{
			// Mapeo de todos los valores introducidos a un objeto JSON.
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.valueToTree(hashMap);

			// The body is encoded as UTF-8 here, while postJson and logout build their entities
			// without a charset argument.
			HttpEntity entity = new StringEntity(node.toString(), HTTP.UTF_8);

			httpPost.setEntity(entity);

			StringEntity se = new StringEntity(node.toString(), HTTP.UTF_8);
			Log.d("INFO2", "JSON: " + node.toString());

			httpPost.setEntity(se);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			response = httpClient.execute(httpPost);
			is = response.getEntity().getContent();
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
		// se devuelve en un fragmento de cadena de texto lo que contiene el
		// InputStream
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 48);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);

			}
			is.close();
			Log.d("INFO2", "Respuesta Http: " + sb.toString());

			int statusCode = response.getStatusLine().getStatusCode();
			Log.i("INFO2", "CODE: " + statusCode);
			// A non-200 body is discarded, so callers get the same null for a server error as for
			// a network failure.
			result = statusCode == 200 ? String.valueOf(sb) : null;

			if (statusCode == 200 && result != null) {
				/* Se inserta en la BD interna el nuevo chat o el nuevo mensaje */
				try
				{
					ChatDatabase chatDb = new ChatDatabase(context);
					chatDb.open();
					boolean isGroup = true;
					// message chooses the row type: null or "" records a chat keyed by the reply
					// body, and any text records a message with its length as a string and the
					// type "texto".
					if (message == null || message.equals("")) {
						resultInsert = chatDb.insertChat(result, userId.toString(), urlImage, 
								hashMap.get("users").toString(), chatName, "",
								hashMap.get("hashtag").toString(), isGroup, false);
					} else {
						chatDb.insertMessage(result, 
								hashMap.get("userCreate").toString(), message,
								Integer.toString(message.length()), "texto", true);
						chatDb.updateLastMessage(result, message);
						// Set to 1 so that the log below reports success for the message path.
						resultInsert = 1;
					}
					chatDb.close();

					if (resultInsert == -1) Log.e("ERROR_ChatTab", "ERROR AL INSERTAR");
					else Log.d("bd", "INSERCCION CORRECTA: "+resultInsert);
				} catch (Exception e)
				{
					Log.e("ERROR_ChatTab", "Exception: "+e.getMessage());
					e.printStackTrace();
				}
			}

		}
		catch (Exception e)
		{
			Log.e("INFO2", "Exception: "+e.toString());
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Returns true only for status 200 and does not read the reply body. A failed request leaves
	 * response null, so the status read below throws into the catch and the method returns false.
	 */
	public boolean logout(HashMap hashMap)
	{

		DefaultHttpClient httpClient = new DefaultHttpClient();
		// se instancia un objeto para realizar la llamada utilizando el método POST
		// con la información codificada en formato JSON
		HttpPost httpPost = new HttpPost(AppConfig.serverUrl+"api/logout");
		HttpResponse response = null;

		try
		{
			// obtengo todos los parámetros enviados por el usuario, en formato hashmap

			// Mapeo de todos los valores introducidos a un objeto JSON.
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.valueToTree(hashMap);

			StringEntity se = new StringEntity(node.toString());
			Log.d("INFO2", "JSON: " + node.toString());

			//Añadimos la entidad al post (los parámetros preparados)
			httpPost.setEntity(se);

			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			response = httpClient.execute(httpPost);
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
		//VERIFICAMOS LA RESPUESTA HTTP DEL POST
		try
		{
			int statusCode = response.getStatusLine().getStatusCode();
			Log.i("INFO2", "CODE: " + statusCode);

			if (statusCode == 200)
			{
				return true;
			}

		}
		catch (Exception e)
		{
			Log.e("INFO2", "Exception: "+e.toString());
			e.printStackTrace();
		}
		return false;

	}
}
