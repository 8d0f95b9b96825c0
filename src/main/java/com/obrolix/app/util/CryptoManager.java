/*
 * Decrypts Base64 text in JNCryptor's AES-256 format, using one lazily created shared instance and
 * the password from AppConfig. The decrypted bytes become a String in the platform default
 * charset, and any failure is printed and yields an empty string.
 */
package com.obrolix.app.util;

import com.zaldeto.vuqio.feed.AppConfig;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.JNCryptor;

/**
 * 
 * Clase encargada de desencriptar datos cifrados con JNCryptor
 *
 */
public class CryptoManager
{
	private static CryptoManager instance=null;
	
	JNCryptor cryptor = new AES256JNCryptor();
	
	private CryptoManager(){}
	
	public static CryptoManager getInstance() {
		if (instance==null){
			instance = new CryptoManager();
		}
		return instance;
	}
	
	public String decrypt(String data)
	{
		String result = "";
		try
		{
			byte[] decrypted = cryptor.decryptData(Base64Codec.decodeBase64(data), AppConfig.cryptorPassword.toCharArray());
			result = new String(decrypted);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
