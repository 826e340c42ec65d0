/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS7 padding, using the caller's
 * raw key bytes. Both methods follow the same steps: reject an empty key, build a key spec, run
 * the cipher in one doFinal call, and return null instead of throwing when a caught crypto
 * exception occurs. Error details go only to DebugLog, so they show up only when debug logging is
 * on.
 */
package com.iflytek.flow.base.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 基于DES的加密解密的工具类
 */
public class DesEncrypter {

	public static byte[] encrypt(byte[] data, byte[] key) {
		byte[] encryptData = null;
		// A null or zero-length key skips the cipher entirely and yields null.
		if (key == null || key.length == 0) {
			DebugLog.log("DESEncrypter", "Encrypt key is empty");
			return encryptData;
		}
		SecretKeySpec secretkey = new SecretKeySpec(key, "DES/ECB/PKCS7Padding");
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretkey);
			// doFinal processes the whole input in one call, and padding always adds at least one
			// byte up to the next 8-byte block. For example, 10 input bytes give 16 output bytes,
			// and 16 give 24.
			encryptData = cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (NoSuchPaddingException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (InvalidKeyException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (IllegalBlockSizeException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (BadPaddingException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (IllegalStateException e) {
			DebugLog.log("DESEncrypter", "" + e);
		}
		return encryptData;
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		byte[] decryptData = null;
		if (key == null || key.length == 0) {
			DebugLog.log("DESEncrypter", "Decrypt key is empty");
			return decryptData;
		}
		SecretKeySpec secretkey = new SecretKeySpec(key, "DES/ECB/PKCS7Padding");
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretkey);
			decryptData = cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (NoSuchPaddingException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (InvalidKeyException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (IllegalBlockSizeException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (BadPaddingException e) {
			DebugLog.log("DESEncrypter", "" + e);
		} catch (IllegalStateException e) {
			DebugLog.log("DESEncrypter", "" + e);
		}
		return decryptData;
	}

}
