/*
 * Loads bitmaps by id and URL, trying a soft-reference memory cache, then a disk cache directory,
 * then the first callback's own loader, then a network download, and stores any result in both
 * caches. load coalesces requests so that one LoadTask per key runs on TaskExecutor and collects
 * callbacks registered while it is pending. A finished task posts to CallbackHandler, which calls
 * onLoaded or onError on that handler's thread unless paused. memoryCache and loadingTasks are
 * guarded by the shared lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public class ImageLoader implements HttpConfig {
    private static final String TAG = ImageLoader.class.getSimpleName();
    private boolean useHighPriority;
    private boolean networkEnabled = true; // 是否允许联网请求
    private boolean diskEnabled = true; // 是否允许从磁盘加载图片
    /**
     * When true, cache keys are the MD5 hex of the URL or id; when false, the raw id is the key.
     */
    private boolean hashKeys = true;
    private boolean highQuality;

    private String cacheDir;
    /**
     * Zero-length array used only as the monitor for memoryCache and loadingTasks.
     */
    private byte[] lock = new byte[0];
    private HashMap<String, LoadTask> loadingTasks;
    private CallbackHandler handler;
    private HashMap<String, SoftReference<Bitmap>> memoryCache;
    private Context context;
    /**
     * Per-key count of download attempts; nothing here resets it, so it limits attempts for the
     * loader's lifetime.
     */
    private HashMap<String, Integer> retryCounts;
    private boolean paused;

    public ImageLoader(Context context) {
        this.context = context;
        cacheDir = AppEnvironment.imageCachePath;
        File f = new File(cacheDir);
        if (!f.exists()){
            boolean mkdirs = f.mkdirs();
            boolean w = f.isDirectory();
            LogUtil.log("create file " + mkdirs);
            LogUtil.log("isDirectory " + w);
            int i = 0;
            i = i + 10;
        }
    }

    public void setCacheDir(String cacheDir) {
        // Paths are built as cacheDir + key with no separator added, so the directory path must
        // end with one.
        this.cacheDir = cacheDir;
        File f = new File(cacheDir);
        if (!f.exists()){
            f.mkdirs();
        }
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public void load(String id, String url, ImageCallback imageCallback) {
        if (id == null) {
            return;
        }
        paused = false;
        if (memoryCache == null) {
            memoryCache = new HashMap<String, SoftReference<Bitmap>>();
            retryCounts = new HashMap<String, Integer>();
        }
        // Handler's no-argument constructor binds to the calling thread's Looper, so the first
        // load with a callback must run on a thread that has one, and all callbacks are delivered
        // there.
        if (handler == null && imageCallback != null) {
            handler = new CallbackHandler();
        }

        String key = makeKey(id, url);
        Bitmap bitmap = getFromMemory(key);
        // A memory hit answers synchronously; a hit without a callback still falls through and
        // schedules a load.
        if (bitmap != null && imageCallback != null) {
            imageCallback.onLoaded(bitmap, id);
        } else {
            LoadTask loadThread;
            // Lookup and enqueue happen under one lock, so two requests for the same key share one
            // task; a new task registers itself in loadingTasks inside enqueue.
            synchronized (lock) {
                if (loadingTasks != null && loadingTasks.get(key) != null) {
                    loadThread = loadingTasks.get(key);
                } else {
                    loadThread = new LoadTask();
                }
                loadThread.enqueue(id, url, key, imageCallback);
            }
        }

    }

    private String makeKey(String id, String url) {
        return hashKeys ? generateKey(id, url) : id;
    }

    public static String generateKey(String id, String url) {
        // The URL takes precedence, and the id is hashed only when the URL is null or its hash
        // fails, so the same URL under different ids shares a key.
        String key = url != null ? md5(url) : null;
        if (key == null) {
            key = id != null ? md5(id) : null;
        }
        return key;
    }

    public Bitmap getFromMemory(String key) {
        Bitmap bitmap;
        if (memoryCache == null) {
            bitmap = null;
        } else {
            synchronized (lock) {
                SoftReference<Bitmap> softReference = memoryCache.get(key);
                bitmap = softReference != null ? softReference.get() : null;
            }
        }
        return bitmap;
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache() {
        final File fileDir = new File(AppEnvironment.imageCachePath);
        if (fileDir.exists()) {
            // Uses the static cache path, not this instance's cacheDir. Names longer than four
            // characters ending in .jpg or .png are accepted without further checks; any other
            // name is accepted only if it is a regular file, so other subdirectories are skipped.
            final File[] caches = fileDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.length() > 4) {
                        String ext = filename.substring(filename.length() - 4);
                        if (ext != null && (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".png"))) {
                            return true;
                        }
                    }
                    return new File(dir, filename).isFile();
                }
            });
            if (caches != null) {
                for (File file : caches) {
                    file.delete();
                }
            }
        }
    }

    private Bitmap loadFromDisk(String key) {
        Bitmap bitmap;
        if (!diskEnabled) {
            bitmap = null;
        } else {
            final File cache = new File(cacheDir + key);
            if (!cache.exists()) {
                bitmap = null;
            } else {
                bitmap = BitmapUtil.decodeFile(cacheDir + key);
                if (bitmap != null) {
                    cache.setLastModified(System.currentTimeMillis());
                    synchronized (lock) {
                        if (key != null) {
                            memoryCache.put(key, new SoftReference<Bitmap>(bitmap));
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    private Bitmap loadBitmap(ImageCallback callback, String id, String url, String key) {
        Bitmap bitmap = null;
        // Disk comes first, then the callback's loader, then the network, so a cached file avoids
        // both.
        Bitmap value = loadFromDisk(key);
        if (value != null) {
            bitmap = value;
        } else {
            if (callback != null) {
                value = callback.loadFromCallback(id);
            }
            if (value == null && id != null && url != null && key != null) {
                final Integer count = retryCounts.get(key);
                int times = count == null ? 0 : count;
                // Allows three download attempts per key: counts 0, 1 and 2 each download and
                // increment, and at 3 null is returned. The count rises even when the download
                // succeeds.
                if (times > 2) {
                    return bitmap;
                }
                retryCounts.put(key, times + 1);
                value = downloadBitmap(url, key);
            } else if (value != null && id != null) {
                // A bitmap supplied by the callback is stored under the id-only key, which with
                // hashing is the MD5 of the id rather than of the URL.
                key = makeKey(id, null);
            }
            bitmap = storeBitmap(value, key);
        }
        return bitmap;
    }

    private Bitmap downloadBitmap(String url, String key) {
        Bitmap bitmap = null;
        if (url != null && networkEnabled) {
            Downloader downloader = RequestFactory.createDownloader(this);
            // The stream is saved straight to cacheDir + key. The result is read as soon as start
            // returns, so if onData has not run by then the download yields null.
            StreamLoader loader = new StreamLoader(cacheDir + key);
            downloader.start(url, loader);
            bitmap = loader.getBitmap();
        }
        return bitmap;
    }

    private Bitmap storeBitmap(final Bitmap bitmap, String key) {
        final Bitmap result;
        if (bitmap != null) {
            result = bitmap;
            if (diskEnabled) {
                BitmapUtil.saveToFile(bitmap, cacheDir, key, highQuality, false);
            }
            synchronized (lock) {
                if (key != null) {
                    memoryCache.put(key, new SoftReference<Bitmap>(bitmap));
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public HttpHost getProxyHost() {
        return AppEnvironment.getInstance(context).getProxy();
    }

    @Override
    public UsernamePasswordCredentials getCredentials() {
        return AppEnvironment.getInstance(context).getCredentials();
    }

    private static String md5(String s) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] b = digest.digest();
            StringBuilder buf = new StringBuilder();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so negative values are shifted up and single hex digits are
                // zero-padded: byte -1 becomes 255 and "ff", and byte 10 becomes "0a", giving 32
                // lowercase characters.
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append(0);
                }
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException nsae) {
        } catch (NullPointerException npe) {
        }
        return result;
    }

    /**
     * onLoaded and onError run on the handler's thread; loadFromCallback runs on the worker thread
     * and only for the first registered callback.
     */
    public interface ImageCallback {
        void onLoaded(Bitmap bitmap, String id);

        void onError(int errorCode, String id);

        Bitmap loadFromCallback(String id);
    }

    class RequestInfo {
        String id;
        String url;
        String key;
        Vector<ImageCallback> callbacks;
        Bitmap bitmap;
        /**
         * Nothing here assigns errorCode, so onError receives its default of 0.
         */
        int errorCode;

        private RequestInfo() {
        }
    }

    class StreamLoader implements DownloadListener {
        private String savePath;
        private Bitmap bitmap;

        public StreamLoader(String savePath) {
            this.savePath = savePath;
        }

        @Override
        public void onData(InputStream in, long length) {
            if (in != null) {
                // The stream is saved to disk only when a save path exists, storage is ready and
                // free space exceeds the reported length; otherwise it is decoded in memory and
                // not cached on disk.
                if (savePath != null && StorageUtils.isStorageReady() && StorageUtils.getAvailableSize(StorageUtils.getStoragePath()) > length) {
                    // A failed write leaves a null bitmap, and writeStreamToFile has already
                    // removed the partial file.
                    if (FileUtil.writeStreamToFile(savePath, in)) {
                        bitmap = BitmapUtil.decodeFile(savePath);
                    } else {
                        bitmap = null;
                    }
                } else {
                    bitmap = BitmapUtil.decodeStream(in);
                }
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void onError(int code, String msg) {
        }
    }

    class LoadTask extends PriorityTask {
        private RequestInfo info;

        private LoadTask() {
        }

        void enqueue(String id, String url, String key, ImageCallback callback) {
            // Only the first enqueue fills info and submits the task; later ones just add a
            // callback not already listed. If the first request had no callback, callbacks stays
            // null and later callbacks are not kept.
            if (info == null) {
                info = new RequestInfo();
                info.id = id;
                info.url = url;
                info.key = key;
                if (callback != null) {
                    info.callbacks = new Vector<ImageCallback>();
                    info.callbacks.add(callback);
                }
                synchronized (lock) {
                    if (loadingTasks == null) {
                        loadingTasks = new HashMap<String, LoadTask>();
                    }
                    loadingTasks.put(key, LoadTask.this);
                }
                if (useHighPriority) {
                    TaskExecutor.executeFixed(LoadTask.this, 2);
                } else {
                    TaskExecutor.executeCached(LoadTask.this);
                }
            } else if (callback != null && info.callbacks != null && !info.callbacks.contains(callback)) {
                info.callbacks.add(callback);
            }
        }

        @Override
        public void execute() {
            Bitmap drawable = loadBitmap(info.callbacks != null ? info.callbacks.get(0) : null, info.id, info.url, info.key);
            synchronized (lock) {
                // Removed before posting, so a load arriving after this point starts a fresh task
                // or hits the memory cache instead of joining a finished one.
                loadingTasks.remove(info.key);
            }
            if (info.callbacks != null && handler != null) {
                if (drawable != null) {
                    info.bitmap = drawable;
                    handler.sendMessage(handler.obtainMessage(0, info));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, info));
                }
            }
        }
    }

    class CallbackHandler extends Handler {
        private CallbackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // While paused, results are dropped rather than queued, though they remain in the
            // caches.
            if (!paused) {
                final RequestInfo info = (RequestInfo) msg.obj;
                switch (msg.what) {
                    case 0 : {
                        if (info != null) {
                            for (ImageCallback callback : info.callbacks) {
                                if (callback != null) {
                                    callback.onLoaded(info.bitmap, info.id);
                                }
                            }
                        }
                        break;
                    }
                    case 1 : {
                        if (info != null) {
                            for (ImageCallback callback : info.callbacks) {
                                if (callback != null) {
                                    callback.onError(info.errorCode, info.id);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
}
