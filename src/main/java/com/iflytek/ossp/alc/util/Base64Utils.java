/*
 * Converts between bytes and Base64 text, encoding without line breaks.
 */
package com.iflytek.ossp.alc.util;

/**
 * Base64编解码（不换行）。
 */
public class Base64Utils {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		// The MIME decoder accepts wrapped input because it skips line separators and any other
		// characters outside the Base64 alphabet.
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
