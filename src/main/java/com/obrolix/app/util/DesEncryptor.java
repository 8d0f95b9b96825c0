/*
 * Encrypts a shortened, timestamped form of a message with Triple DES in CBC mode with PKCS5
 * padding and returns the ciphertext as Base64 through Base64Codec. Any exception, including a
 * message too short for the chosen prefix, is printed and gives an empty string.
 */
package com.obrolix.app.util;

import com.zaldeto.vuqio.feed.AppConfig;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesEncryptor
{
	private static byte[] iv = {
			1, 2, 3, 5, 7, 11, 13, 17
	};

	public static String encrypt(String message)
	{
		String encrypted = "";
		try
		{
			// Picks a number from 10 to 20 inclusive (a random value of 0.5 gives 15); only that
			// many leading characters are encrypted, so a message needs at least 20 characters for
			// this step never to throw.
			int cantRand = (int)((Math.random() * 11) + 10);
			String preMessage = message.substring(0, cantRand);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

			try
			{
				// Formatting and then parsing drops the milliseconds, so 12:00:00.789 becomes
				// 12:00:00.000; reverseBytes then swaps the byte order of that value before it is
				// prefixed with "__".
				Date date = sdf.parse(sdf.format(new Date()));
				long timeInMillis = Long.reverseBytes(date.getTime());
				preMessage = timeInMillis + "__" + preMessage;

			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			byte[] encryptedBytes = null;
			byte[] keyBytes = new byte[24];
			String keyS = AppConfig.encryptionKey;
			byte[] plainText = preMessage.getBytes("UTF-8");
			byte[] key = (MessageDigest.getInstance("MD5")).digest(keyS.getBytes("UTF-8"));

			if (key.length < 24)
				for (int i = key.length; i < 24; i++)
					keyBytes[i] = key[0];
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DESede");

			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			encryptedBytes = cipher.doFinal(plainText);
			encrypted = new String(Base64Codec.encodeBase64(encryptedBytes));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return encrypted;

	}
}
