/*
 * Pipeline that turns a request string into encrypted bytes and turns response bytes back into a
 * string. process encodes the text as UTF-8, builds a payload and passes it with the input's key
 * to DesEncrypter.encrypt. restore calls DesEncrypter.decrypt and decodes the result as UTF-8.
 * Both directions use the gzip and addOnes settings held in final fields.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * 说明 ： 加密流水线
 * 注释 ：分别对数据进行加密解密处理
 */
public class EncryptedPipeLine implements Pipeline {
    private final boolean gzip = false;
    private final byte[] addOnes = null;

    //加密，返回byte数组
    @Override
    public Object process(PipelineInput data) {
        // The source data must be a String; any other type throws ClassCastException here.
        String srcData = (String) data.getSrcData();
        byte[] content = encodeText(srcData, addOnes, gzip, data.getKey());
        return content;
    }

    //解密，返回String
    @Override
    public Object restore(Object data, byte[] key) {
        // restore expects a byte array, matching what process returns; any other type throws
        // ClassCastException.
        byte[] srcData = (byte[]) data;
        return decodeToString(srcData, gzip, key);
    }

    private byte[] encodeText(String data, byte[] addOnes, boolean gzip, byte[] key) {
        byte[] content = null;
        content = buildPayload(data, key, addOnes);
        // Compression runs after encryption, so the gzip step works on the encrypted bytes.
        if (gzip) {
            if (AppLog.isDebugging())
                GuardLogger.logVerbose("AppDistributionPipeLine", "encrypt | content size = " + content.length);
            content = GzipUtil.gzip(content);
            if (AppLog.isDebugging())
                GuardLogger.logVerbose("AppDistributionPipeLine", "gZip | content size = " + content.length);
        }
        return content;
    }

    private byte[] buildPayload(String text, byte[] key, byte[] addOnes) {
        byte[] content = null;
        try {
            content = text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            content = text.getBytes();
        }
        byte[] prefix = null;
        // With no addOnes bytes no prefix is built, and the plain UTF-8 bytes are encrypted
        // directly.
        if (addOnes == null || addOnes.length == 0) {
        } else {
            // The prefix is the content byte length as an eight-digit zero-padded decimal: for 42
            // bytes, "00000000".substring(0, 6) + "42" gives "00000042".
            String lengthPrefix = "00000000";
            String lengthText = String.valueOf(content.length);
            lengthPrefix = lengthPrefix.substring(0, 8 - lengthText.length())
                    + lengthText;
            try {
                prefix = lengthPrefix.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                prefix = lengthPrefix.getBytes();
            }
        }
        if (addOnes == null || addOnes.length == 0)
            return DesEncrypter.encrypt(content, key);
        else {
            // The payload is laid out as prefix, then content, then addOnes: for 42 content bytes
            // and 4 addOnes bytes the array holds 8 + 42 + 4 = 54 bytes.
            byte[] payload = new byte[prefix.length + content.length
                    + addOnes.length];
            System.arraycopy(prefix, 0, payload, 0, prefix.length);
            System.arraycopy(content, 0, payload, prefix.length,
                    content.length);
            System.arraycopy(addOnes, 0, payload, prefix.length
                    + content.length, addOnes.length);
            return DesEncrypter.encrypt(payload, key);
        }
    }

    private String decodeToString(byte[] result, boolean gzip, byte[] key) {
        String realResult = null;
        realResult = decryptToString(result, key);
        if (realResult == null)
            realResult = null;
        return realResult;
    }

    private String decryptToString(byte[] content, byte[] key) {
        String result = null;
        byte[] decrypted = DesEncrypter.decrypt(content, key);
        // A null from decrypt gives a null string instead of an exception, so restore can return
        // null.
        if (decrypted == null) {
            result = null;
        } else {
            try {
                result = new String(decrypted, "utf-8");
            } catch (UnsupportedEncodingException e) {
                result = new String(decrypted);
            }
        }
        return result;
    }
}
