/*
 * Hash helpers that produce lowercase hex strings: SHA-1 with an optional upper-case step, and
 * MD5. Both hash the platform default encoding of the input and return null on failure.
 */
package com.alvinix.camlibrary.util;

import java.security.MessageDigest;

public class HashUtil {
	public static String computeHash(String input, boolean toUpper) {

		String string = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(input.getBytes());
			byte[] digest = md.digest();
			string = getHexString(digest);
			if(toUpper)
				string = string.toUpperCase();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static String generateMD5(String md5) {
		char[] hexDigits = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		String md5result = null;
		try {
			byte[] bytes = md5.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			bytes = md.digest();
			int j = bytes.length;
			char[] chars = new char[j * 2];
			int k = 0;
			for (byte b : bytes) {
				// b >>> 4 promotes the byte to a sign-extended int, so the & 0xf is needed to keep
				// only the high nibble; for byte -1 the result is 15, which maps to 'f'.
				chars[k++] = hexDigits[b >>> 4 & 0xf];
				chars[k++] = hexDigits[b & 0xf];
			}
			md5result = new String(chars);
		} catch (Exception e) {
		}
		return md5result;
	}

	public static String getHexString(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) then drops the leading 1,
			// which zero-pads each byte: 0x0A gives 10a, then 0a.
			result +=
					Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}
}
