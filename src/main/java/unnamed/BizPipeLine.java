/*
 * Converts request text to wire bytes and back. process encodes the string as UTF-8, encrypts it
 * with DesEncrypter and gzips the result. restore ungzips, decrypts and decodes as UTF-8,
 * returning null if any step fails.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * 业务流水线：请求JSON先DES加密再gzip压缩，应答先解压再DES解密为字符串。
 */
public class BizPipeLine implements Pipeline {

    @Override
    public Object process(PipelineInput data) {
        byte[] content;
        try {
            // The source data must be a String; any other type throws ClassCastException out of
            // process.
            content = ((String) data.getSrcData()).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        byte[] encrypted = DesEncrypter.encrypt(content, data.getKey());
        // A null from encryption stops the chain before compression.
        return encrypted == null ? null : GzipUtil.gzip(encrypted);
    }

    @Override
    public Object restore(Object data, byte[] key) {
        // The input must be a byte array. The steps run in the reverse of process's order.
        byte[] unzipped = GzipUtil.unGzip((byte[]) data);
        byte[] decrypted = unzipped == null ? null : DesEncrypter.decrypt(unzipped, key);
        if (decrypted == null) {
            return null;
        }
        try {
            return new String(decrypted, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
