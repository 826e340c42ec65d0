/*
 * setListener must be called before start, because every outcome calls the listener without a null
 * check. After a 200 status and a passed file check, onStart fires once, then onProgress, then
 * onFinish. A non-200 status, an existing file without cover, or any exception gives onError
 * instead. After cancel, the task reports nothing further.
 */
package unnamed;

import android.webkit.URLUtil;

import org.apache.http.HttpHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 一个文件下载：在工作线程中GET网址并写入文件，回报开始、进度、完成或错误；cancel后停止。
 * 保存路径为filePath，未给出时为specifiedPath目录下按网址取的文件名；cover为false时不覆盖已有文件。
 */
public class DownloadTask {

    private final long id;
    private final int type;
    private final DownloadHost host;
    private DownloadTaskListener listener;
    /**
     * volatile, so a cancel from another thread is seen by the worker's copy loop.
     */
    private volatile boolean cancelled;

    public DownloadTask(long id, int type, DownloadHost host) {
        this.id = id;
        this.type = type;
        this.host = host;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns at once; the transfer runs on ThreadPoolManager.executor.
     */
    public void start(final String url, final String filePath, final String specifiedPath, final boolean cover,
            final String eTag) {
        ThreadPoolManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, filePath, specifiedPath, cover);
            }
        });
    }

    private void download(String url, String filePath, String specifiedPath, boolean cover) {
        HttpURLConnection conn = null;
        try {
            // When the host supplies a proxy, the connection goes through it as an HTTP proxy.
            HttpHost proxy = host == null ? null : host.getProxy();
            conn = (HttpURLConnection) (proxy == null ? new URL(url).openConnection()
                    : new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(proxy.getHostName(), proxy.getPort()))));
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onError(code, "http status " + code, this);
                return;
            }
            long total = conn.getContentLength();
            String mimeType = conn.getContentType();
            String path = filePath;
            // Without an explicit path, URLUtil.guessFileName picks the name using the response
            // content type. The file goes under specifiedPath, or under the storage root's
            // download folder.
            if (path == null || path.length() == 0) {
                String dir = specifiedPath == null ? StorageUtils.getStorageRoot() + "/download" : specifiedPath;
                path = new File(dir, URLUtil.guessFileName(url, null, mimeType)).getPath();
            }
            File file = new File(path);
            if (file.exists() && !cover) {
                listener.onError(801705, "file exists", this);
                return;
            }
            // If mkdirs fails, opening the output stream throws, and that is reported as onError
            // with -1.
            file.getParentFile().mkdirs();
            listener.onStart(total, mimeType, path, conn.getHeaderField("ETag"), this);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) > 0;) {
                    // Returning here closes both streams in the inner finally and disconnects in
                    // the outer one; no callback follows.
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    // Whole-number percent: 3,000,000 of 10,000,000 bytes gives 30. With an
                    // unknown length (-1) percent stays 0, so onProgress fires only on the first
                    // chunk, when lastPercent moves from -1 to 0.
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(current, percent, this);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!cancelled) {
                listener.onFinish(path, this);
            }
        } catch (Exception e) {
            // An exception after cancel is swallowed, so a cancelled task reports nothing.
            if (!cancelled) {
                listener.onError(-1, String.valueOf(e), this);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
