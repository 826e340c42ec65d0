/*
 * Compresses and decompresses whole byte arrays in memory using the GZIP format, logging failures
 * through AppLog. Both methods read from a ByteArrayInputStream and close every stream in finally,
 * ignoring close errors.
 */
package unnamed;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    /**
     * Copies the input through the GZIP stream in 8,192-byte chunks and, on success, returns the
     * bytes collected in bOut.
     */
    public static byte[] gzip(byte bContent[]) {
        ByteArrayInputStream bIn = null;
        ByteArrayOutputStream bOut = null;
        GZIPOutputStream gOut = null;

        byte[] data = null;
        try{
            bIn = new ByteArrayInputStream(bContent);
            bOut = new ByteArrayOutputStream();
            gOut = new GZIPOutputStream(bOut);
            int count;
            // data serves as the read buffer until the compressed result replaces it
            data = new byte[8192];
            while ((count = bIn.read(data)) != -1) {
                gOut.write(data, 0, count);
            }
            // finish writes the GZIP trailer into bOut; without it, toByteArray would miss the end
            // of the stream.
            gOut.finish();

            // Build.VERSION.SDK is a string, so it is parsed first; the flush is skipped only when
            // it equals 19, and a non-numeric value lands in the NumberFormatException catch.
            int sdkVer = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVer != 19) {
                gOut.flush();
            }
            data = bOut.toByteArray();
        } catch (IOException e) {
            AppLog.logWarn("DataUtil", "gZip() error!", e);
        } catch (NumberFormatException e) {
            AppLog.logWarn("DataUtil", "gZip() error!", e);
        } finally {
            if (gOut != null) {
                try {
                    gOut.close();
                } catch (IOException ex) {
                    /* Ignore */
                }
            }
            if (bOut != null) {
                try {
                    bOut.flush();
                    bOut.close();
                } catch (IOException e) {
                    /* Ignore */
                }
            }
            if (bIn != null) {
                try {
                    bIn.close();
                } catch (IOException ex) {
                    /* Ignore */
                }
            }
        }
        return data;
    }

    /**
     * Returns the decompressed bytes, or null when the input is not valid GZIP or is cut short,
     * since both raise an IOException.
     */
    public static byte[] unGzip(byte[] bContent) {
        // The buffer starts at 100 times the compressed size and grows when the output fills it.
        // For example, 2,000 input bytes start with a 200,000-byte buffer.
        byte[] data = new byte[bContent.length * 100];
        ByteArrayInputStream byteIn = null;
        GZIPInputStream gzipIn = null;
        DataInputStream dataIn = null;
        int len = 0;
        try {
            byteIn = new ByteArrayInputStream(bContent);
            gzipIn = new GZIPInputStream(byteIn);
            dataIn = new DataInputStream(gzipIn);

            // Each read asks for at most 1,024 bytes and never more than the space left, so len
            // cannot pass data.length.
            int i, off = 1024;

            while ((i = dataIn.read(data, len, Math.min(off, data.length - len))) != -1) {
                len = len + i;
                // When the buffer is exactly full it grows to twice its size plus 1,024, so a
                // 200,000-byte buffer becomes 401,024 bytes.
                if (len == data.length) {
                    data = Arrays.copyOf(data, data.length * 2 + off);
                }
            }

            // Copies only the len bytes actually read, so the returned array is sized to the
            // output.
            byte[] trueData = new byte[len];
            System.arraycopy(data, 0, trueData, 0, len);
            return trueData;
        } catch (IOException ioe) {
            AppLog.logWarn("DataUtil", "unGZip() error!", ioe);
            return null;
        } finally {
            // Closing dataIn also closes gzipIn and byteIn beneath it; the later closes repeat
            // that.
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    /* Ignore */
                }
            }

            if (byteIn != null) {
                try {
                    byteIn.close();
                } catch (IOException e) {
                    /* Ignore */
                }
            }
            if (gzipIn != null) {
                try {
                    gzipIn.close();
                } catch (IOException e) {
                    /* Ignore */
                }
            }
        }
    }
}
