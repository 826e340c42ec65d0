/*
 * Computes an MD5 digest and renders it as a 32-character lowercase hex string.
 */
package com.iflytek.ossp.alc.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，小写十六进制。
 */
public class MD5Utils {

	public static String md5Hex(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking with 0xff turns the signed byte into 0..255, so -1 prints as "ff", and
				// %02x pads 10 to "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so the checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
