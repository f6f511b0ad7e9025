/*
 * Turns a string into its MD5 hex digest. It throws if the digest algorithm or the charset is not
 * available.
 */
package com.brameria.yayiuser.util;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class CrcUtil {

	/**
	 * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; this is the password the app
	 * sends and keeps (login, change password).
	 */
	public static String MD5(String str) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The & 0xff keeps negative bytes from sign-extending, and %02x keeps leading zeros,
			// so 0x0a gives "0a" and the result is always 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
