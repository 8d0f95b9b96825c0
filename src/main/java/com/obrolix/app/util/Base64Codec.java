/*
 * Converts between bytes and standard Base64 text (A–Z, a–z, 0–9, + and /, with = padding) and
 * inserts no line breaks. Encoding splits the input into 3-byte groups, maps each group to four
 * 6-bit values, turns those values into ASCII codes and then pads the tail. Decoding reverses
 * these steps on ASCII bytes and writes the translated values back into the array it was given.
 * encodeBase64 and decodeBase64 return null for null input.
 */
package com.obrolix.app.util;

public class Base64Codec
{

	/**
	 * Encodes a byte array into Base 64 format.
	 *  No blanks or line breaks are inserted.
	 * @param in  An array containing the data bytes to be encoded.
	 * @return    A String with the Base64 encoded data.
	 */
	public static final String encodeBase64(byte in[])
	{
		String out = null;
		int iLen;
		if (in != null)
		{
			iLen = in.length;
		}
		else
		{
			return out;
		}

		int op = 0;
		// Two zero bytes past the end let the last group read b1 and b2 without bounds checks; for
		// example, 1 input byte gives a newIn of 3 bytes and an encoded array of 4.
		byte[] newIn = new byte[in.length + 2];
		System.arraycopy(in, 0, newIn, 0, in.length);

		byte[] encoded = new byte[newIn.length / 3 * 4];
		for (int i0 = 0; i0 < iLen; i0 += 3, op += 4)
		{
			byte b0 = newIn[i0];
			byte b1 = newIn[i0 + 1];
			byte b2 = newIn[i0 + 2];

			byte f0 = (byte)((b0 >>> 2) & 0x3f);
			byte f1 = (byte)(((b0 << 4) & 0x3f) | ((b1 >>> 4) & 0x0f));
			byte f2 = (byte)(((b1 << 2) & 0x3f) | ((b2 >>> 6) & 0x03));
			byte f3 = (byte)(b2 & 0x3f);
			encoded[op] = f0;
			encoded[op + 1] = f1;
			encoded[op + 2] = f2;
			encoded[op + 3] = f3;
		}

		// Maps each 6-bit value to its ASCII code: 0–25 to 'A'–'Z', 26–51 to 'a'–'z', 52–61 to
		// '0'–'9', 62 to '+' and 63 to '/'.
		for (int i = 0; i < encoded.length; i++)
		{
			if (encoded[i] < 26)
			{
				encoded[i] += 65;
			}
			else if (encoded[i] < 52)
			{
				encoded[i] = (byte)(encoded[i] + 97 - 26);
			}
			else if (encoded[i] < 62)
			{
				encoded[i] = (byte)(encoded[i] + 48 - 52);
			}
			else if (encoded[i] < 63)
			{
				encoded[i] = 43;
			}
			else
			{
				encoded[i] = 47;
			}
		}

		// Overwrites with '=' (61) the characters that only encode the zero fill: for 1 input
		// byte, i runs from 3 down to 2 and gives two '='; for 2 bytes only index 3 changes; for 3
		// bytes nothing does.
		for (int i = encoded.length - 1; i > in.length * 4 / 3; i--)
		{
			encoded[i] = 61;
		}
		out = new String(encoded);

		return out;
	}

	/**
	 * Decodes a BASE64 encoded String.
	 * @param str  A String containng the Base64 encoded data.
	 * @return     An array containing the decoded data bytes, or null if str is null.
	 */
	public static final byte[] decodeBase64(String str)
	{
		byte bytes[] = null;
		if (str != null)
		{
			bytes = str.getBytes();
		}
		else
		{
			return null;
		}
		bytes = decodeBase64Bytes(bytes);
		return bytes;
	}

	/**
	 * Decodes a BASE64 encoded byte[]. The input array is modified in place.
	 *  Characters outside the Base64 alphabet are not translated. B64 char range is 43...122
	 * @param in    A array containng the Base64 encoded data.
	 * @return A array containing the decoded data bytes.
	 */
	public static final byte[] decodeBase64Bytes(byte[] in)
	{
		int iLen = in.length;

		int ip = 0;
		while (iLen > 0 && in[iLen - 1] == 61)
		{
			iLen--;
		}

		// The output size is the unpadded character count minus one per 4-character group, which
		// assumes the input is padded to a multiple of four; for example, one group with two '='
		// gives 2 - 1 = 1 byte.
		byte[] out = new byte[Math.max(0, iLen - in.length / 4)];

		// After this loop the caller's array holds 6-bit values rather than text; '=' turns into
		// 0, so padded positions contribute zero bits.
		for (int i = 0; i < in.length; i++)
		{
			if (in[i] == 61)
			{
				in[i] = 0;
			}
			else if (in[i] == 47)
			{
				in[i] = 63;
			}
			else if (in[i] == 43)
			{
				in[i] = 62;
			}
			else if ((in[i] >= 48) && (in[i] <= 57))
			{
				in[i] += 4;
			}
			else if ((in[i] >= 97) && (in[i] <= 122))
			{
				in[i] -= 71;
			}
			else if ((in[i] >= 65) && (in[i] <= 90))
			{
				in[i] -= 65;
			}
		}

		int op = 0;
		// Decodes whole 3-byte groups while at least three output bytes remain; for example, an
		// out.length of 5 runs the loop once (op 0) and leaves op at 3 for the tail.
		for (; op < out.length - 2; op += 3, ip += 4)
		{
			byte b1, b2, b3, b4;
			b1 = in[ip];
			b2 = in[ip + 1];
			b3 = in[ip + 2];
			b4 = in[ip + 3];
			byte f1 = (byte)(((b1 << 2) & 255) | ((b2 >>> 4) & 3));
			byte f2 = (byte)(((b2 << 4) & 255) | ((b3 >>> 2) & 15));
			byte f3 = (byte)(((b3 << 6) & 255) | (b4 & 63));
			out[op] = f1;
			out[op + 1] = f2;
			out[op + 2] = f3;
		}

		// Remaining one or two bytes of the last, padded group
		if (op < out.length)
		{
			byte b1 = in[ip];
			byte b2 = in[ip + 1];
			out[op] = (byte)(((b1 << 2) & 255) | ((b2 >>> 4) & 3));
		}
		// op advances even when nothing was written, so the second check fails for short tails;
		// with an out.length of 3, op reaches 4 and both tail writes are skipped.
		op++;
		if (op < out.length)
		{
			byte b2 = in[ip + 1];
			byte b3 = in[ip + 2];
			out[op] = (byte)(((b2 << 4) & 255) | ((b3 >>> 2) & 15));
		}
		return out;
	}
}
