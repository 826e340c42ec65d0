/*
 * Encrypts and decrypts byte arrays with DES in ECB mode and PKCS7 padding, using the raw key
 * bytes directly as the key. Both methods follow the same steps, and each caught crypto failure is
 * logged and turned into a null return, so callers must check for null.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对字节数组提供DES加密和解密功能。
 */
public class DesEncrypter {
    /**
     * DES加密
     * 
     * @param data
     *            数据
     * @param keyData
     *            密钥
     * @return 加密后的数据，失败时返回null
     */
    public static byte[] encrypt(byte[] data, byte[] keyData)
    {
        byte[] encryptedData = null;

        // This check must come before the SecretKeySpec constructor, which throws an
        // IllegalArgumentException for a null or empty key, and that exception is not caught here.
        if (null == keyData || keyData.length == 0)
        {
            AppLog.log("DESEncrypter", "Encrypt key is empty");
            return null;
        }

        SecretKeySpec skey = new SecretKeySpec(keyData, "DES/ECB/PKCS7Padding");

        Cipher cipher;
        try
        {
            // If the installed providers lack this transformation, the failure surfaces here as
            // NoSuchAlgorithmException or NoSuchPaddingException and the method returns null.
            cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            // DES uses an 8-byte key; a key the provider rejects makes init throw
            // InvalidKeyException.
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            // The output is always a whole number of 8-byte blocks: 5 input bytes give 8, and 8
            // give 16 because a full padding block is added.
            encryptedData = cipher.doFinal(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (NoSuchPaddingException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (InvalidKeyException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (IllegalBlockSizeException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (BadPaddingException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (IllegalStateException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        return encryptedData;
    }

    /**
     * DES解密
     * 
     * @param data
     *            数据
     * @param keyData
     *            密钥
     * @return 解密后的数据，失败时返回null
     */
    public static byte[] decrypt(byte[] data, byte[] keyData)
    {
        byte[] decrypedData = null;

        if (null == keyData || keyData.length == 0)
        {
            AppLog.log("DESEncrypter", "Decrypt key is empty");
            return null;
        }

        SecretKeySpec skey = new SecretKeySpec(keyData, "DES/ECB/PKCS7Padding");
        Cipher cipher;
        try
        {
            cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skey);
            // Input that is not a multiple of 8 bytes throws IllegalBlockSizeException, and a
            // wrong key usually shows up as BadPaddingException; both leave the result null.
            decrypedData = cipher.doFinal(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (NoSuchPaddingException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (InvalidKeyException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (IllegalBlockSizeException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (BadPaddingException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }
        catch (IllegalStateException e)
        {
            AppLog.logError("DESEncrypter", "", e);
        }

        return decrypedData;
    }

}
