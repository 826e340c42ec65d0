package com.iflytek.ossp.alc.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES工具类.
 */
public class AESUtils {

    // PKCS5 padding is PKCS7 for AES's 16-byte blocks; the platform provider serves it (no "BC" on new Android).
    private static final String ALGORITHM_STR = "AES/ECB/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";

    /**
     * 加密.
     *
     * @param content 待加密内容
     * @param rawKey  Base64编码的密钥
     * @return 输出加密后的字节数组
     * @throws Exception 异常
     */
    public static byte[] encrypt(byte[] content, String rawKey) throws Exception {
        // rawKey must Base64-decode to 16, 24 or 32 bytes, the AES key sizes; otherwise
        // cipher.init throws.
        SecretKeySpec secretKey = new SecretKeySpec(Base64Utils.decode(rawKey), KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] result = cipher.doFinal(content);
        return result;
    }


    /**
     * 解密.
     *
     * @param ciphertextBytes 待解密内容
     * @param rawKey          Base64编码的密钥
     * @return 解密后的字节数组
     * @throws Exception 异常
     */
    public static byte[] decrypt(byte[] ciphertextBytes, String rawKey) throws Exception {
        SecretKeySpec key = new SecretKeySpec(Base64Utils.decode(rawKey), KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM_STR);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // doFinal throws if the input length is not a multiple of 16 or the padding does not check
        // out, as happens with the wrong key.
        byte[] ciphertext = cipher.doFinal(ciphertextBytes);
        return ciphertext;
    }

    /**
     * Builds a 256-bit key from the UTF-8 bytes of key. Only the first 32 bytes are kept, and
     * shorter input is padded with zero bytes. For example, "abc" gives 3 bytes then 29 zeros,
     * returned Base64-encoded.
     */
    public static String generateKeyOf256Bit(String key) throws Exception {
        if (key == null || key.length() < 1) {
            throw new IllegalArgumentException("generate key error!");
        }
        byte[] retKey = new byte[32];
        byte[] keyBytes = key.getBytes("UTF-8");
        int length = 32;
        if (keyBytes.length < 32) {
            length = keyBytes.length;
        }
        for (int i = 0; i < length; i++) {
            retKey[i] = keyBytes[i];
        }
        return Base64Utils.encode(retKey);
    }

}
