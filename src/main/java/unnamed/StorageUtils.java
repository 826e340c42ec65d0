/*
 * Static helpers for the external storage root, its mount state and the free space of a path's
 * partition. The root is cached lazily under the class lock: getStorageRoot, and getStoragePath
 * through it, fill the cache on first use via initStorage. A later initStorage call refreshes it.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储卡路径、可用状态与剩余空间。
 */
public final class StorageUtils {

    private static String storageRoot;

    /** 确定存储根目录（外部存储不可用时返回的路径仍为外部存储目录）。 */
    public static synchronized void initStorage() {
        storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static synchronized String getStorageRoot() {
        if (storageRoot == null) {
            initStorage();
        }
        return storageRoot;
    }

    public static String getStoragePath() {
        return getStorageRoot();
    }

    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 路径所在分区的可用字节数，路径不存在时为0。 */
    public static long getAvailableSize(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(path);
        // Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
        // give 4,096,000 bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
