/*
 * Fixed prefix plus the timestamp's last three characters, as default-charset bytes; a timestamp
 * shorter than three characters throws.
 */
package unnamed;

/**
 * 业务请求的DES密钥：前缀加时间戳末三位（与TelephonyBizHelper相同）。
 */
public class KeyBuilder {

    public static byte[] buildKey(int type, String timeStamp) {
        return ("xxxxx" + timeStamp.substring(timeStamp.length() - 3)).getBytes();
    }
}
