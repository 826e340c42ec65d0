/*
 * Encrypts arbitrary-length data with an RSA public key given as Base64 text. It splits the input
 * into blocks, encrypts each one separately and concatenates the ciphertexts.
 */
package com.iflytek.ossp.alc.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（PKCS1填充，按117字节分块加密后拼接）。
 */
public class RSAUtils {

	/**
	 * PKCS#1 v1.5 padding uses 11 bytes, so 117 is the plaintext limit for a 128-byte modulus.
	 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		// The key text must be Base64 of an X.509 SubjectPublicKeyInfo encoding; a malformed key
		// throws.
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For 250 bytes of input, the blocks are 117, 117 and 16 bytes, giving three ciphertext
		// blocks each as long as the modulus. Empty input gives empty output.
		for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
			out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
		}
		return out.toByteArray();
	}
}
