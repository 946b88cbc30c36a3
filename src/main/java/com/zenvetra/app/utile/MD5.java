package com.zenvetra.app.utile;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * The MD5 digest of the UTF-8 bytes of str as 32 upper-case hex digits: the form the club's
	 * server takes passwords in. The IM server takes the same digest in lower case.
	 */
	public static String toMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff keeps negative bytes at two digits: byte -1 gives "FF". 16 bytes give
				// 32 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the caller gets "" instead of a digest.
			return "";
		}
	}
}
