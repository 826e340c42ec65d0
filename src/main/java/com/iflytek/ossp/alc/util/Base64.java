/*
 * Encodes bytes with the standard Base64 alphabet and returns the encoded form as bytes.
 */
package com.iflytek.ossp.alc.util;

/**
 * Base64编码，结果为字节。
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
