/*
 * One outgoing request implementing ResponseSink. saveData stamps the time, marks the request as
 * sending and runs the POST on the shared executor. Attempts repeat up to retryCnt times, with a
 * pause of retryInterval ms between them. The first 200 reply sets status 2 and goes to onSuccess.
 * Running out of attempts sets status 3 and reports the last error through onFailure. Callbacks
 * are skipped while the handler is null, so a handler set late misses the result.
 */
package unnamed;

import org.apache.http.HttpHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 一次业务请求：saveData后在工作线程POST数据（经配置的代理），失败时按次数与间隔重试，
 * 应答字节交给ResponseHandler。
 */
public class RequestImpl implements ResponseSink {

    private final long id;
    private final int type;
    private final boolean gzipEncoding;
    private final int retryCnt;
    private final int retryInterval;
    private final HttpConfig config;
    private ResponseHandler handler;
    /**
     * Volatile because the worker thread writes it while other threads poll getStatus.
     */
    private volatile int status;
    /**
     * Zero until saveData is called.
     */
    private long timestamp;

    public RequestImpl(long id, int type, boolean gzipEncoding, int retryCnt, int retryInterval, HttpConfig config) {
        this.id = id;
        this.type = type;
        this.gzipEncoding = gzipEncoding;
        this.retryCnt = retryCnt;
        this.retryInterval = retryInterval;
        this.config = config;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /** 0未发送，1发送中，2成功，3失败。 */
    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setResponseHandler(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void saveData(final String url, final byte[] data) {
        timestamp = System.currentTimeMillis();
        status = 1;
        ThreadPoolManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                int errorCode = -1;
                String detail = null;
                // Total attempts equal retryCnt, with at least one: retryCnt 3 gives attempts 0, 1
                // and 2 with two sleeps, while 0 or 1 gives a single attempt.
                for (int attempt = 0; attempt <= Math.max(0, retryCnt - 1); attempt++) {
                    // No pause before the first attempt.
                    if (attempt > 0) {
                        try {
                            Thread.sleep(retryInterval);
                        } catch (InterruptedException e) {
                            // An interruption stops retrying and reports the error from the
                            // previous attempt.
                            break;
                        }
                    }
                    try {
                        byte[] reply = post(url, data);
                        // Status is set before the handler runs, so the handler already sees
                        // success.
                        status = 2;
                        if (handler != null) {
                            handler.onSuccess(reply, RequestImpl.this);
                        }
                        return;
                    } catch (HttpStatusException e) {
                        // A non-200 reply is reported with its status code, for example 404 with
                        // the message http status 404.
                        errorCode = e.code;
                        detail = e.getMessage();
                    } catch (Exception e) {
                        // Any other failure reports -1 together with the exception text.
                        errorCode = -1;
                        detail = String.valueOf(e);
                    }
                }
                status = 3;
                if (handler != null) {
                    handler.onFailure(errorCode, detail, RequestImpl.this);
                }
            }
        });
    }

    private byte[] post(String url, byte[] data) throws Exception {
        // With a configured proxy host the connection goes through it as an HTTP proxy; otherwise
        // it connects directly.
        HttpHost proxyHost = config == null ? null : config.getProxyHost();
        HttpURLConnection conn = (HttpURLConnection) (proxyHost == null ? new URL(url).openConnection()
                : new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(proxyHost.getHostName(), proxyHost.getPort()))));
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (gzipEncoding) {
                // Only adds the request header; the reply bytes are returned exactly as read.
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200 counts as a failure, including other 2xx codes.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // The connection is released on success and on every failure path.
            conn.disconnect();
        }
    }

    /**
     * Carries the HTTP status so that saveData can report it as the error code.
     */
    private static class HttpStatusException extends Exception {
        final int code;

        HttpStatusException(int code) {
            super("http status " + code);
            this.code = code;
        }
    }
}
