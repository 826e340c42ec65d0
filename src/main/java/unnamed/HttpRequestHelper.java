/*
 * Each send takes a new id from an atomic counter, schedules the POST on a two-thread pool shared
 * by all instances, and returns the id at once. The worker writes the request bytes and reads a
 * 200 body fully into memory. It hands that body to onResult with code 0. Listener callbacks run
 * on the pool thread, not the caller's.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTTP数据请求器：把处理后的字节POST到请求地址，应答字节在工作线程回调；
 * 网络错误回调-1，非200应答回调HTTP状态码。
 */
public class HttpRequestHelper implements RequestSender {

    /**
     * Seeded with the current time and incremented for each request, so ids handed out within one
     * process are unique and increasing.
     */
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    public HttpRequestHelper(Context context) {
    }

    @Override
    public long send(final ServerRequestData data, final ResultListener2 listener) {
        final long id = ids.incrementAndGet();
        // 稍后执行，使调用方先登记请求ID
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(data.getUrl()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    // getData must hold a byte[]; any other type throws ClassCastException, which
                    // is reported as onError(-1).
                    out.write((byte[]) data.getData());
                    out.close();
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.onError(code, id);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    listener.onResult(0, id, bytes.toByteArray());
                } catch (Exception e) {
                    GuardLogger.logWarn("HttpRequestHelper", "request failed: " + e);
                    listener.onError(-1, id);
                }
            }
        }, 10, TimeUnit.MILLISECONDS);
        return id;
    }
}
