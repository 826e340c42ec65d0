/*
 * Loads bitmaps from a file, a stream or a URL, scales them uniformly, and writes them to files.
 * Failures are logged and returned as null or false rather than thrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：从文件、流或网址读取图片，按比例缩放，保存为文件。
 */
public class BitmapUtil {

    public static Bitmap decodeFile(String path) {
        // A missing path returns null without trying to decode.
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    public static Bitmap decodeStream(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    /** 下载网址指向的图片，失败时返回null。 */
    public static Bitmap loadBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 10 seconds and each read may wait up to 20 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // An error response makes this throw, so the method returns null.
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            GuardLogger.logWarn("BitmapUtil", "loadBitmap failed: " + e);
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Null or a scale of exactly 1 returns the same instance. Any other scale returns a new
        // bitmap, for example 0.5 turns 200x100 into 100x50.
        if (bitmap == null || scale == 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 保存为dir下的name文件；highQuality时存为PNG，否则存为质量80的JPEG；overwrite为false时已有文件不覆盖。 */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name, boolean overwrite) {
        // Always saves as PNG.
        return saveToFile(bitmap, dir, name, true, overwrite);
    }

    public static boolean saveToFile(Bitmap bitmap, String dir, String name, boolean highQuality, boolean overwrite) {
        if (bitmap == null || dir == null || name == null) {
            return false;
        }
        File file = new File(dir, name);
        // An existing file with overwrite false counts as success without writing.
        if (file.exists() && !overwrite) {
            return true;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value; JPEG uses 80.
            return bitmap.compress(highQuality ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    highQuality ? 100 : 80, out);
        } catch (Exception e) {
            GuardLogger.logWarn("BitmapUtil", "save failed: " + e);
            return false;
        }
    }
}
